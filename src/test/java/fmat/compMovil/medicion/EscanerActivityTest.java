/*
 * Runs EscanerActivity against a paired total station at (100, 200, 10). Readings queued with
 * EstacionTotal.enviar are turned into coordinate rows in listaPuntosScan. The tests cover a full
 * scan, saving it, reopening the screen and starting a new scan; pausing, which holds readings
 * back until resume while a control point takes one; and a control point with and without a
 * reading. abrir, lista and esperarFin are shared by every test, and esperarFin is the sync point
 * that waits for the receive task to end.
 */
package fmat.compMovil.medicion;

import static com.ixsadex.northdatashare.Usuario.lectura;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsadex.northdatashare.R;
import com.ixsadex.northdatashare.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import estacion.EstacionTotal;
import fmat.compMovil.ficheros.MemoriaRam;
import fmat.compMovil.ficheros.PuntoControlBD;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EscanerActivityTest {

	/**
	 * The rows follow from station (100, 200, 10). The first reading, at 90°, zenith 90° and
	 * 20.000 m slope, gives x 120. The second, at 0°, gives y 210. The third, at 180°, zenith 45°
	 * and 2.000 m, splits into 1.414 m horizontal and 1.414 m vertical, giving y 198.586 and z
	 * 11.414.
	 */
	private static final String LECTURAS = lectura("0900000", "0900000", "0020000")
			+ lectura("0000000", "0900000", "0010000") + lectura("1800000", "0450000", "0002000");
	private static final List<Object> PUNTOS = Arrays.asList("Point1,120.000,200.000,10.000,Code",
			"Point2,100.000,210.000,10.000,Code", "Point3,100.000,198.586,11.414,Code");

	private static EscanerActivity abrir() throws Exception {
		// The scanner flag in MemoriaRam is cleared before measuring, so a value set by another
		// test does not carry into the opened screen.
		MemoriaRam.setActivadoEscaner(false);
		return Usuario.medir(R.id.escanerButton, EscanerActivity.class);
	}

	private static ListView lista(EscanerActivity escaner) {
		return (ListView) escaner.findViewById(R.id.listaPuntosScan);
	}

	/** Espera a que la tarea de recepcion termine: se acabaron las lecturas y el enlace se corto. */
	private static void esperarFin(final EscanerActivity escaner) throws Exception {
		final TextView disp = (TextView) escaner.findViewById(R.id.dispEscaner);
		// While linked, the label shows the device name, as the first test checks; it changes to
		// the disp string once reception has ended.
		Usuario.esperar(() -> escaner.getString(R.string.disp).equals(disp.getText().toString()));
	}

	@Test
	public void escaneaGuardaRecuperaYEmpiezaDeNuevo() throws Exception {
		EscanerActivity escaner = abrir();
		assertEquals(EstacionTotal.NOMBRE, ((TextView) escaner.findViewById(R.id.dispEscaner)).getText().toString());
		// The readings are queued before Iniciar, so the receive task finds all three waiting.
		EstacionTotal.enviar(LECTURAS);
		escaner.findViewById(R.id.iniciarButton).performClick();
		esperarFin(escaner);
		assertEquals(PUNTOS, Usuario.filas(lista(escaner)));

		escaner.findViewById(R.id.iniciarButton).performClick();
		// After the second Iniciar click the save button is enabled.
		assertTrue(escaner.findViewById(R.id.guardarEscanerbutton).isEnabled());
		escaner.findViewById(R.id.guardarEscanerbutton).performClick();
		Usuario.guardarComo("escaneo");
		// The saved text joins the rows with CRLF and ends with one; the name typed becomes
		// "escaneo.txt" in the files directory.
		assertEquals(String.join("\r\n", PUNTOS.toArray(new String[0])) + "\r\n",
				Usuario.leer(new File(escaner.getFilesDir(), "escaneo.txt")));

		escaner.onBackPressed();
		assertTrue(escaner.isFinishing());
		// The screen is reopened with the same intent; the rows come back, the labels are reset to
		// Iniciar, saving is allowed and pause is disabled.
		EscanerActivity otra = Robolectric.buildActivity(EscanerActivity.class, escaner.getIntent()).setup().get();
		assertEquals(PUNTOS, Usuario.filas(lista(otra)));
		assertEquals(otra.getString(R.string.iniciar), ((Button) otra.findViewById(R.id.iniciarButton)).getText().toString());
		assertTrue(otra.findViewById(R.id.guardarEscanerbutton).isEnabled());
		assertFalse(otra.findViewById(R.id.pausarButton).isEnabled());

		shadowOf(otra).clickMenuItem(R.id.nuevo_escan);
		// When not paused, nuevo_escan empties the list.
		assertEquals(0, lista(otra).getCount());
	}

	/** En pausa, el punto de control mide la primera lectura; al reanudar, el escaneo lista las demas. */
	@Test
	public void enPausaNoRecibeHastaReanudar() throws Exception {
		EscanerActivity escaner = abrir();
		EstacionTotal.enviar(LECTURAS);
		escaner.findViewById(R.id.iniciarButton).performClick();
		escaner.findViewById(R.id.pausarButton).performClick();
		// Reception is paused before the wait, so after the delay the list must still be empty.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertEquals(0, lista(escaner).getCount());
		shadowOf(escaner).clickMenuItem(R.id.punto_control_escan_menu);
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);

		escaner.findViewById(R.id.pausarButton).performClick();
		esperarFin(escaner);
		// The control point consumed the first reading, so after resuming only the second and
		// third rows appear.
		assertEquals(PUNTOS.subList(1, 3), Usuario.filas(lista(escaner)));

		// Pausado, se sale y se vuelve: Nuevo no borra el escaneo.
		escaner.findViewById(R.id.pausarButton).performClick();
		escaner.onBackPressed();
		EscanerActivity otra = Robolectric.buildActivity(EscanerActivity.class, escaner.getIntent()).setup().get();
		shadowOf(otra).clickMenuItem(R.id.nuevo_escan);
		assertEquals(PUNTOS.subList(1, 3), Usuario.filas(lista(otra)));
	}

	@Test
	public void puntoDeControlMideUnaLecturaOAvisa() throws Exception {
		// The stored control points are cleared first, so the check below sees only this test's
		// point.
		PuntoControlBD.limpiarPuntos();
		EscanerActivity escaner = abrir();
		// A single reading at 90°, zenith 90° and 30.000 m from (100, 200, 10) gives x 130. The
		// join waits on what enviar returns before the menu item is clicked.
		EstacionTotal.enviar(lectura("0900000", "0900000", "0030000")).join();
		shadowOf(escaner).clickMenuItem(R.id.punto_control_escan_menu);
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Collections.singletonList("Point ,130.000,200.000,10.000,Code"), PuntoControlBD.obtenerTodosPC());

		shadowOf(escaner).clickMenuItem(R.id.punto_control_escan_menu);
		// With no reading left, a second attempt warns with punto_control_nopoint and stores
		// nothing, so one point remains.
		assertEquals(escaner.getString(R.string.punto_control_nopoint), ShadowToast.getTextOfLatestToast());
		assertEquals(1, PuntoControlBD.obtenerTodosPC().size());
	}
}
