/*
 * Drives Main and ListaDispActivity under Robolectric through the Usuario helpers. The tests cover
 * opening with no adapter, with the adapter off, or with a paired device, choosing or cancelling a
 * device, a failed link, scanning, the About screen, and confirmed exit. Usuario.siguiente and
 * Usuario.devolver carry an activity result from the list back to Main, standing in for the
 * framework's own return path.
 */
package com.ixsadex.northdatashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import estacion.EstacionTotal;
import fmat.compMovil.ficheros.MemoriaRam;
import fmat.compMovil.medicion.ConfEscanActivity;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * The four buttons that require a link: they are disabled until Main connects and enabled
	 * afterwards.
	 */
	private static final int[] BOTONES = { R.id.recibirButton, R.id.escanerButton,
			R.id.levantamientoButton, R.id.stakebutton };

	private static void assertBotones(Activity main, boolean habilitados) {
		for (int boton : BOTONES) {
			assertEquals(habilitados, main.findViewById(boton).isEnabled());
		}
	}

	@Test
	public void abreSinConectarConLosBotonesInhabilitados() {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		Main main = Robolectric.setupActivity(Main.class);

		assertEquals("Colector Topográfico - No conectado", main.getTitle().toString());
		assertBotones(main, false);
		// With a device paired, opening Main starts no other activity, neither the enable request
		// nor the device list.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sinAdaptadorAvisaYTermina() {
		// Makes the platform report no adapter, so Main warns with blue_no_dispo and finishes.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Only onCreate is run, because Main finishes there and the later lifecycle steps are not
		// needed.
		Main main = Robolectric.buildActivity(Main.class).create().get();

		assertEquals(main.getString(R.string.blue_no_dispo), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void adaptadorApagadoPideEncenderlo() {
		// There is no emparejar call here, and Main shows blue_no_ejecu and asks the system to
		// turn Bluetooth on.
		Main main = Robolectric.setupActivity(Main.class);

		assertEquals(main.getString(R.string.blue_no_ejecu), ShadowToast.getTextOfLatestToast());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(main).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void enlazaConLaEstacionTotal() throws Exception {
		Main main = Usuario.elegir(EstacionTotal.NOMBRE);
		// El enlace corre fuera del hilo de la pantalla, que vuelve de la eleccion sin esperarlo.
		assertEquals("Colector Topográfico - No conectado", main.getTitle().toString());
		// Polls with the main looper idled until the link enables the buttons, failing after 15
		// seconds.
		Usuario.esperar(() -> main.findViewById(R.id.recibirButton).isEnabled());

		assertEquals("Colector Topográfico - Conectado", main.getTitle().toString());
		assertBotones(main, true);
		main.findViewById(R.id.escanerButton).performClick();
		// The scanner button opens ConfEscanActivity and passes the chosen device's name under
		// "dispositivo".
		assertEquals(EstacionTotal.NOMBRE, Usuario.abierta(main, ConfEscanActivity.class).getStringExtra("dispositivo"));
	}

	@Test
	public void eleccionCanceladaNoCambiaNada() {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		Main main = Robolectric.setupActivity(Main.class);
		main.findViewById(R.id.imageView1).performClick();
		ListaDispActivity lista = Usuario.siguiente(main, ListaDispActivity.class);
		// Back finishes the list without calling setResult, so Main receives a cancelled result
		// with no address.
		lista.onBackPressed();
		Usuario.devolver(main, lista);

		assertEquals("Colector Topográfico - No conectado", main.getTitle().toString());
		assertBotones(main, false);
	}

	@Test
	public void sinSocketEnNingunCanalAvisaQueNoSePudoEnlazar() throws Exception {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		Main main = Robolectric.setupActivity(Main.class);
		main.findViewById(R.id.imageView1).performClick();
		// Tapping row 0 returns the paired device's address with RESULT_OK.
		ListaDispActivity lista = Usuario.siguiente(main, ListaDispActivity.class);
		((ListView) lista.findViewById(R.id.list_disp_emparejados)).performItemClick(null, 0, 0);
		// Con el Bluetooth apagado tras elegir, ningun canal da socket.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		Usuario.devolver(main, lista);

		// The link attempt runs off the screen's thread, so the test waits for the
		// conectar_otra_vez toast rather than asserting at once.
		Usuario.esperar(() -> main.getString(R.string.conectar_otra_vez).equals(ShadowToast.getTextOfLatestToast()));
		assertBotones(main, false);
	}

	@Test
	public void buscarAgregaLosEncontradosOAvisaQueNoHay() {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		ListaDispActivity lista = Robolectric.setupActivity(ListaDispActivity.class);
		ListView filas = (ListView) lista.findViewById(R.id.list_disp_emparejados);
		// The paired device is listed first, as its name, a newline, and its address.
		assertEquals(EstacionTotal.NOMBRE + "\n" + EstacionTotal.DIRECCION, filas.getItemAtPosition(0));

		lista.findViewById(R.id.boton_scan).performClick();
		assertEquals(lista.getString(R.string.titulo_buscando_disp), lista.getTitle().toString());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		lista.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Broadcasts are delivered through the main looper, so it is idled before the title is
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(lista.getString(R.string.no_encontrado), lista.getTitle().toString());

		// A second scan clears encontrado again; one ACTION_FOUND adds a second row and makes the
		// end-of-scan title app_name.
		lista.findViewById(R.id.boton_scan).performClick();
		Intent encontrado = new Intent(BluetoothDevice.ACTION_FOUND);
		encontrado.putExtra(BluetoothDevice.EXTRA_DEVICE,
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB"));
		lista.sendBroadcast(encontrado);
		lista.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ShadowLooper.idleMainLooper();
		assertEquals(2, filas.getCount());
		assertEquals(lista.getString(R.string.app_name), lista.getTitle().toString());
	}

	@Test
	public void acercaMuestraLaInformacion() {
		Main main = Robolectric.setupActivity(Main.class);
		shadowOf(main).clickMenuItem(R.id.acercaMenu);
		Acerca pantalla = Usuario.siguiente(main, Acerca.class);

		ViewGroup contenido = (ViewGroup) pantalla.findViewById(android.R.id.content);
		// The About layout's first child is the TextView that holds acerca_info.
		assertEquals(main.getString(R.string.acerca_info), ((TextView) contenido.getChildAt(0)).getText().toString());
	}

	@Test
	public void salirPideConfirmarYLimpiaLaMemoria() {
		// Both flags are set first, so the check after exit shows that confirming cleared them.
		MemoriaRam.setActivadoEscaner(true);
		MemoriaRam.setActivadoLevantamiento(true);
		Main main = Robolectric.setupActivity(Main.class);

		// Back and the salirMenu item both open the same confirmation: negative keeps Main open,
		// and positive finishes it.
		main.onBackPressed();
		Usuario.responder(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		shadowOf(main).clickMenuItem(R.id.salirMenu);
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertFalse(MemoriaRam.isActivadoEscaner());
		assertFalse(MemoriaRam.isActivadoLevantamiento());
	}
}
