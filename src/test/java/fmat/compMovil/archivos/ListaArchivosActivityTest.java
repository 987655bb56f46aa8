package fmat.compMovil.archivos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixsadex.northdatashare.Main;
import com.ixsadex.northdatashare.MainTest;
import com.ixsadex.northdatashare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import estacion.EstacionTotal;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListaArchivosActivityTest {

	private static void opcion(ListaArchivosActivity archivos, int titulo) {
		ListView lista = archivos.getListView();
		ShadowLooper.idleMainLooper();
		shadowOf(lista).performItemClick(0);
		ShadowLooper.idleMainLooper();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter opciones = menu.getListView().getAdapter();
		for (int i = 0; i < opciones.getCount(); i++) {
			if (archivos.getString(titulo).equals(((MenuItem) opciones.getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listaAbreEnviaCopiaYElimina() throws Exception {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		Main main = org.robolectric.Robolectric.setupActivity(Main.class);
		File archivo = new File(main.getFilesDir(), "obra.txt");
		Files.write(archivo.toPath(), "P1,1.000,2.000,3.000,CODE\r\n".getBytes());
		main.findViewById(R.id.verarchivosbutton).performClick();
		ListaArchivosActivity archivos = MainTest.siguiente(main, ListaArchivosActivity.class);
		assertEquals("obra", archivos.getListView().getItemAtPosition(0));

		opcion(archivos, R.string.abrir);
		Intent abrir = shadowOf(archivos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, abrir.getAction());
		assertEquals(Uri.fromFile(archivo), abrir.getData());

		opcion(archivos, R.string.enviar);
		Intent enviar = shadowOf(archivos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		assertEquals(Uri.fromFile(archivo), enviar.getParcelableExtra(Intent.EXTRA_STREAM));

		opcion(archivos, R.string.copiar_sd);
		File copia = new File(Environment.getExternalStorageDirectory(), "NorthSiteShare/obra.txt");
		assertEquals("P1,1.000,2.000,3.000,CODE\r\n", new String(Files.readAllBytes(copia.toPath())));

		opcion(archivos, R.string.eliminar);
		MainTest.responder(DialogInterface.BUTTON_POSITIVE, null);
		assertFalse(archivo.exists());
		assertEquals(0, archivos.getListView().getCount());
	}
}
