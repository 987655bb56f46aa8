/*
 * Exercises the saved-files screen from Main's verarchivosbutton. One .txt file is opened, sent,
 * copied to external storage and deleted, both through the context-menu path and through a
 * hand-built menu item. compartido checks that each shared intent carries a content URI with a
 * read grant and that reading the URI returns the file's text. The end of the test shows that a
 * file without an extension is listed by its full name.
 */
package fmat.compMovil.archivos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.ixsadex.northdatashare.Main;
import com.ixsadex.northdatashare.R;
import com.ixsadex.northdatashare.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import estacion.EstacionTotal;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListaArchivosActivityTest {

	@Test
	public void listaAbreEnviaCopiaYElimina() throws Exception {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		Main main = Robolectric.setupActivity(Main.class);
		File archivo = new File(main.getFilesDir(), "obra.txt");
		// The file is written straight into the app's files directory, which is the directory the
		// list screen reads.
		Files.write(archivo.toPath(), "P1,1.000,2.000,3.000,CODE\r\n".getBytes());
		main.findViewById(R.id.verarchivosbutton).performClick();
		ListaArchivosActivity archivos = Usuario.siguiente(main, ListaArchivosActivity.class);
		// The row shows the name without ".txt".
		assertEquals("obra", archivos.getListView().getItemAtPosition(0));

		Usuario.opcion(archivos, 0, R.string.abrir);
		// The started intent wraps the actual request under EXTRA_INTENT, so that inner intent is
		// the one checked.
		Intent abrir = shadowOf(archivos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, abrir.getAction());
		assertEquals("P1,1.000,2.000,3.000,CODE\r\n", compartido(archivos, abrir, abrir.getData()));

		Usuario.opcion(archivos, 0, R.string.enviar);
		Intent enviar = shadowOf(archivos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		// For sending, the URI travels as EXTRA_STREAM rather than as the intent's data.
		assertEquals("P1,1.000,2.000,3.000,CODE\r\n", compartido(archivos, enviar, enviar.getParcelableExtra(Intent.EXTRA_STREAM)));

		Usuario.opcion(archivos, 0, R.string.copiar_sd);
		// The copy lands in the NorthSiteShare folder of external storage and keeps the .txt name.
		File copia = new File(Environment.getExternalStorageDirectory(), "NorthSiteShare/obra.txt");
		assertEquals("P1,1.000,2.000,3.000,CODE\r\n", Usuario.leer(copia));

		// Una opcion con el mismo titulo en otra instancia es la misma opcion.
		MenuItem eliminar = new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// A bare RoboMenuItem carries no menu info, so it reports list position 0, the row
				// holding obra.
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		}.setTitle(new String(archivos.getString(R.string.eliminar)));
		assertTrue(archivos.onContextItemSelected(eliminar));
		// Declining the confirmation leaves the file on disk.
		Usuario.responder(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(archivo.exists());

		Usuario.opcion(archivos, 0, R.string.eliminar);
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		assertFalse(archivo.exists());
		// After a confirmed delete, the list is refreshed and becomes empty.
		assertEquals(0, archivos.getListView().getCount());

		Files.write(new File(main.getFilesDir(), "notas").toPath(), new byte[0]);
		// A new screen rereads the directory; "notas" has no extension and is listed unchanged.
		archivos = Robolectric.setupActivity(ListaArchivosActivity.class);
		assertEquals("notas", archivos.getListView().getItemAtPosition(0));
	}

	/** Lo que otra app lee del archivo que el intent le comparte con permiso de lectura. */
	private static String compartido(ListaArchivosActivity archivos, Intent intent, Uri uri) throws Exception {
		assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
		// The read-grant bit must be set on the intent itself so the receiving app can open the
		// content URI.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The test reads through the ContentResolver, the same way the receiving app would.
		try (InputStream entrada = archivos.getContentResolver().openInputStream(uri)) {
			return new String(entrada.readAllBytes());
		}
	}
}
