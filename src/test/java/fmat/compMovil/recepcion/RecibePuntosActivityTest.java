/*
 * Tests the receive screen fed by EstacionTotal. Each point arrives as an 01 line with name and
 * code and an 02 line with coordinates, and is shown as one row with three decimals. Saving writes
 * the rows to a file. When no whole point arrives, the list shows no_recibio and saving is
 * disabled.
 */
package fmat.compMovil.recepcion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixsadex.northdatashare.Main;
import com.ixsadex.northdatashare.R;
import com.ixsadex.northdatashare.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import estacion.EstacionTotal;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecibePuntosActivityTest {

	/**
	 * Pairs and links the station from Main, presses its receive button and returns the activity
	 * that click starts.
	 */
	private RecibePuntosActivity abrir() throws Exception {
		Main main = Usuario.enlazar(EstacionTotal.NOMBRE);
		main.findViewById(R.id.recibirButton).performClick();
		return Usuario.siguiente(main, RecibePuntosActivity.class);
	}

	@Test
	public void recibeListaYGuardaLosPuntos() throws Exception {
		RecibePuntosActivity recibe = abrir();
		// El segundo punto llega tras una pausa despues de una linea.
		EstacionTotal.enviar(600, "01,P1,5,TOPO\n02,100.5,200.25,10\n", "01,P2,5,\n02,7,8.1234,9\n");

		// The send is not joined, so this click must keep reading across the 600 ms pause to get
		// P2.
		recibe.findViewById(R.id.recibirButton).performClick();
		ListView lista = (ListView) recibe.findViewById(R.id.listaPuntos);
		assertEquals(2, lista.getCount());
		assertEquals("P1,100.500,200.250,10.000,TOPO", lista.getItemAtPosition(0).toString().trim());
		// 8.1234 is shown as 8.123, and the empty code after P2 is shown as CODE.
		assertEquals("P2,7.000,8.123,9.000,CODE", lista.getItemAtPosition(1).toString().trim());

		recibe.findViewById(R.id.escanerButton).performClick();
		Usuario.guardarComo("obra");
		String guardado = Usuario.leer(new File(recibe.getFilesDir(), "obra.txt"));
		assertEquals("P1,100.500,200.250,10.000,TOPO\r\nP2,7.000,8.123,9.000,CODE\r\n", guardado);

		recibe.findViewById(R.id.escanerButton).performClick();
		// A name containing a slash makes the save fail, which is reported by the error_guardar
		// toast.
		Usuario.guardarComo("obras/obra");
		assertEquals(recibe.getString(R.string.error_guardar), ShadowToast.getTextOfLatestToast());

		// Una sola linea no hace un punto.
		EstacionTotal.enviar("01,P3,5,TOPO\n").join();
		recibe.findViewById(R.id.recibirButton).performClick();
		assertEquals(recibe.getString(R.string.no_recibio), lista.getItemAtPosition(0));
		assertFalse(recibe.findViewById(R.id.escanerButton).isEnabled());
	}

	@Test
	public void sinDatosAvisaYNoDejaGuardar() throws Exception {
		RecibePuntosActivity recibe = abrir();

		recibe.findViewById(R.id.recibirButton).performClick();
		ListView lista = (ListView) recibe.findViewById(R.id.listaPuntos);
		assertEquals(recibe.getString(R.string.no_recibio), lista.getItemAtPosition(0));
		assertFalse(recibe.findViewById(R.id.escanerButton).isEnabled());
	}
}
