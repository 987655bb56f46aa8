/*
 * Drives the survey screen under Robolectric the way a user would. Readings are pushed through
 * EstacionTotal, and each click on the measure button turns the latest one into a list row. Saving
 * writes the rows and the control points to two files, and the new-survey menu item clears
 * everything. Shared state in MemoriaRam and PuntoControlBD is reset first, because it outlives a
 * single activity.
 */
package fmat.compMovil.medicion;

import static com.ixsadex.northdatashare.Usuario.lectura;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ixsadex.northdatashare.R;
import com.ixsadex.northdatashare.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import estacion.EstacionTotal;
import fmat.compMovil.ficheros.MemoriaRam;
import fmat.compMovil.ficheros.PuntoControlBD;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LevantamientoActivityTest {

	@Test
	public void mideDosPuntosGuardaYEmpiezaDeNuevo() throws Exception {
		MemoriaRam.setActivadoLevantamiento(false);
		PuntoControlBD.limpiarPuntos();
		LevantamientoActivity levantamiento = Usuario.medir(R.id.levantamientoButton, LevantamientoActivity.class);
		ListView lista = (ListView) levantamiento.findViewById(R.id.listaPuntosLev);

		// join waits until the sending thread has written every byte, so the reading is already
		// waiting on the socket when the measure button is clicked.
		EstacionTotal.enviar(lectura("0000000", "0900000", "0040000")).join();
		levantamiento.findViewById(R.id.medirButton).performClick();
		// Ticking the box before the second measurement makes Point2 the only control point, which
		// is why obraPC.txt below holds just that row.
		levantamiento.findViewById(R.id.pcCheckBox).performClick();
		EstacionTotal.enviar(lectura("0900000", "0900000", "0050000")).join();
		levantamiento.findViewById(R.id.medirButton).performClick();
		assertEquals(Arrays.asList("Point1,100.000,240.000,10.000,Code", "Point2,150.000,200.000,10.000,Code"),
				Usuario.filas(lista));

		levantamiento.findViewById(R.id.guardarLevbutton).performClick();
		Usuario.guardarComo("obra");
		assertEquals("Point1,100.000,240.000,10.000,Code\r\nPoint2,150.000,200.000,10.000,Code\r\n",
				Usuario.leer(new File(levantamiento.getFilesDir(), "obra.txt")));
		assertEquals("Point2,150.000,200.000,10.000,Code\n", Usuario.leer(new File(levantamiento.getFilesDir(), "obraPC.txt")));

		shadowOf(levantamiento).clickMenuItem(R.id.nuevo_lev);
		assertEquals(0, lista.getCount());
		assertFalse(levantamiento.findViewById(R.id.guardarLevbutton).isEnabled());
		assertEquals(0, PuntoControlBD.obtenerTodosPC().size());

		// Una lectura que llega en dos partes se lee entera.
		String partida = lectura("1800000", "0900000", "0060000");
		// Not joined: the click comes while the second part is still 1500 ms away, so the full row
		// appears only if the read waits across the pause.
		EstacionTotal.enviar(1500, partida.substring(0, 10), partida.substring(10));
		levantamiento.findViewById(R.id.medirButton).performClick();
		// Naming restarts after the new-survey item, so this point is Point1 again.
		assertEquals(Arrays.asList("Point1,100.000,140.000,10.000,Code"), Usuario.filas(lista));
	}
}
