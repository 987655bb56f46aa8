package fmat.compMovil.archivos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixsadex.northdatashare.Main;
import com.ixsadex.northdatashare.R;
import com.ixsadex.northdatashare.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import estacion.EstacionTotal;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListaArchivosActivityTest {

	@Test
	public void listaAbreEnviaCopiaYElimina() throws Exception {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		Main main = Robolectric.setupActivity(Main.class);
		File archivo = new File(main.getFilesDir(), "obra.txt");
		Files.write(archivo.toPath(), "P1,1.000,2.000,3.000,CODE\r\n".getBytes());
		main.findViewById(R.id.verarchivosbutton).performClick();
		ListaArchivosActivity archivos = Usuario.siguiente(main, ListaArchivosActivity.class);
		assertEquals("obra", archivos.getListView().getItemAtPosition(0));

		Usuario.opcion(archivos, 0, R.string.abrir);
		Intent abrir = shadowOf(archivos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, abrir.getAction());
		assertEquals(Uri.fromFile(archivo), abrir.getData());

		Usuario.opcion(archivos, 0, R.string.enviar);
		Intent enviar = shadowOf(archivos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		assertEquals(Uri.fromFile(archivo), enviar.getParcelableExtra(Intent.EXTRA_STREAM));

		Usuario.opcion(archivos, 0, R.string.copiar_sd);
		File copia = new File(Environment.getExternalStorageDirectory(), "NorthSiteShare/obra.txt");
		assertEquals("P1,1.000,2.000,3.000,CODE\r\n", Usuario.leer(copia));

		Usuario.opcion(archivos, 0, R.string.eliminar);
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		assertFalse(archivo.exists());
		assertEquals(0, archivos.getListView().getCount());
	}
}
