package com.ixsadex.northdatashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import estacion.EstacionTotal;
import fmat.compMovil.ficheros.MemoriaRam;
import fmat.compMovil.medicion.ConfEscanActivity;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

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
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void sinAdaptadorAvisaYTermina() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Main main = Robolectric.buildActivity(Main.class).create().get();

		assertEquals(main.getString(R.string.blue_no_dispo), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void adaptadorApagadoPideEncenderlo() {
		Main main = Robolectric.setupActivity(Main.class);

		assertEquals(main.getString(R.string.blue_no_ejecu), ShadowToast.getTextOfLatestToast());
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(main).getNextStartedActivityForResult().intent.getAction());
	}

	/** Empareja la estacion con ese nombre y la elige en ListaDispActivity, como lo hace el usuario. */
	public static Main enlazar(String nombre) {
		EstacionTotal.emparejar(nombre);
		Main main = Robolectric.setupActivity(Main.class);
		main.findViewById(R.id.imageView1).performClick();
		Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
		ListaDispActivity lista = Robolectric.buildActivity(ListaDispActivity.class, pedido).setup().get();
		ListView filas = (ListView) lista.findViewById(R.id.list_disp_emparejados);
		filas.performItemClick(null, 0, 0);
		assertTrue(lista.isFinishing());
		shadowOf(main).receiveResult(pedido, shadowOf(lista).getResultCode(), shadowOf(lista).getResultIntent());
		return main;
	}

	/** Abre la pantalla que la actividad pidio en ultimo lugar, que debe ser de esa clase. */
	public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Pulsa el boton del ultimo dialogo, tras escribir el texto en su cuadro si lo tiene. */
	public static void responder(int boton, String texto) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		if (texto != null) {
			((EditText) shadowOf(dialogo).getView()).setText(texto);
		}
		dialogo.getButton(boton).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void enlazaConLaEstacionTotal() {
		Main main = enlazar(EstacionTotal.NOMBRE);

		assertEquals("Colector Topográfico - Conectado", main.getTitle().toString());
		assertBotones(main, true);
		main.findViewById(R.id.escanerButton).performClick();
		Intent escaner = shadowOf(main).getNextStartedActivity();
		assertEquals(ConfEscanActivity.class.getName(), escaner.getComponent().getClassName());
		assertEquals(EstacionTotal.NOMBRE, escaner.getStringExtra("dispositivo"));
	}

	@Test
	public void eleccionCanceladaNoCambiaNada() {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		Main main = Robolectric.setupActivity(Main.class);
		main.findViewById(R.id.imageView1).performClick();
		Intent pedido = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(pedido, Activity.RESULT_CANCELED, null);

		assertEquals("Colector Topográfico - No conectado", main.getTitle().toString());
		assertBotones(main, false);
	}

	@Test
	public void buscarAgregaLosEncontradosOAvisaQueNoHay() {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		ListaDispActivity lista = Robolectric.setupActivity(ListaDispActivity.class);
		ListView filas = (ListView) lista.findViewById(R.id.list_disp_emparejados);
		assertEquals(EstacionTotal.NOMBRE + "\n" + EstacionTotal.DIRECCION, filas.getItemAtPosition(0));

		lista.findViewById(R.id.boton_scan).performClick();
		assertEquals(lista.getString(R.string.titulo_buscando_disp), lista.getTitle().toString());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		lista.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		ShadowLooper.idleMainLooper();
		assertEquals(lista.getString(R.string.no_encontrado), lista.getTitle().toString());

		lista.findViewById(R.id.boton_scan).performClick();
		Intent encontrado = new Intent(android.bluetooth.BluetoothDevice.ACTION_FOUND);
		encontrado.putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE,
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
		Acerca pantalla = siguiente(main, Acerca.class);

		ViewGroup contenido = (ViewGroup) pantalla.findViewById(android.R.id.content);
		assertEquals(main.getString(R.string.acerca_info), ((TextView) contenido.getChildAt(0)).getText().toString());
	}

	@Test
	public void salirPideConfirmarYLimpiaLaMemoria() {
		MemoriaRam.setActivadoEscaner(true);
		MemoriaRam.setActivadoLevantamiento(true);
		Main main = Robolectric.setupActivity(Main.class);

		main.onBackPressed();
		responder(DialogInterface.BUTTON_NEGATIVE, null);
		assertFalse(main.isFinishing());

		shadowOf(main).clickMenuItem(R.id.salirMenu);
		responder(DialogInterface.BUTTON_POSITIVE, null);
		assertTrue(main.isFinishing());
		assertFalse(MemoriaRam.isActivadoEscaner());
		assertFalse(MemoriaRam.isActivadoLevantamiento());
	}
}
