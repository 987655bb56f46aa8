package com.ixsadex.northdatashare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import estacion.EstacionTotal;
import fmat.compMovil.medicion.ConfEscanActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Lo que hace el usuario en las pantallas de la app, para las pruebas. */
public final class Usuario {

	private Usuario() {
	}

	/** Empareja la estacion con ese nombre y la elige en ListaDispActivity desde Main, sin esperar al enlace. */
	public static Main elegir(String nombre) {
		EstacionTotal.emparejar(nombre);
		Main main = Robolectric.setupActivity(Main.class);
		main.findViewById(R.id.imageView1).performClick();
		ListaDispActivity lista = siguiente(main, ListaDispActivity.class);
		((ListView) lista.findViewById(R.id.list_disp_emparejados)).performItemClick(null, 0, 0);
		devolver(main, lista);
		return main;
	}

	/** Elige la estacion con ese nombre y espera a que Main quede enlazado. */
	public static Main enlazar(String nombre) throws InterruptedException {
		Main main = elegir(nombre);
		esperar(() -> main.findViewById(R.id.recibirButton).isEnabled());
		return main;
	}

	/** Enlaza ese dispositivo y abre la configuracion con ese boton de Main. */
	public static ConfEscanActivity abrirConfiguracion(String dispositivo, int boton) throws InterruptedException {
		Main main = enlazar(dispositivo);
		main.findViewById(boton).performClick();
		return siguiente(main, ConfEscanActivity.class);
	}

	/** La estacion contesta con una lectura, se pulsa Configurar y se devuelve lo que recibio. */
	public static String configurar(ConfEscanActivity conf) throws IOException {
		EstacionTotal.enviar(lectura("0000000", "0900000", "0000001"));
		conf.findViewById(R.id.button3).performClick();
		return new String(EstacionTotal.recibido());
	}

	/** Escribe la estacion (100, 200, 10) en el dialogo del punto ocupado. */
	public static void ocupar(ConfEscanActivity conf) {
		conf.findViewById(R.id.occButton).performClick();
		escribir(R.id.xBSeditText, "100");
		escribir(R.id.yBSeditText, "200");
		escribir(R.id.zBSeditText, "10");
		responder(DialogInterface.BUTTON_POSITIVE);
	}

	/** Con TOTAL STATION enlazada, ocupa la estacion (100, 200, 10) y abre esa pantalla de medicion. */
	public static <T extends Activity> T medir(int boton, Class<T> clase) throws Exception {
		ConfEscanActivity conf = abrirConfiguracion(EstacionTotal.NOMBRE, boton);
		ocupar(conf);
		configurar(conf);
		return siguiente(conf, clase);
	}

	/** Una lectura de 26 bytes: angulo horizontal y cenital DDDMMSS, distancia inclinada 4+3 digitos. */
	public static String lectura(String horizontal, String cenital, String distancia) {
		return "R " + horizontal + cenital + distancia + " \r\n";
	}

	/** Devuelve lo ultimo que la actividad abrio, que debe ser de esa clase. */
	public static Intent abierta(Activity desde, Class<?> clase) {
		Intent intent = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Abre lo ultimo que la actividad abrio, tambien con startActivityForResult. */
	public static <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
		return Robolectric.buildActivity(clase, abierta(desde, clase)).setup().get();
	}

	/** Entrega a la actividad el resultado de la pantalla pedida, que ya termino. */
	public static void devolver(Activity desde, Activity pedida) {
		assertTrue(pedida.isFinishing());
		shadowOf(desde).receiveResult(pedida.getIntent(), shadowOf(pedida).getResultCode(),
				shadowOf(pedida).getResultIntent());
	}

	/** Deja correr la app hasta que se cumpla la condicion, a lo sumo 15 segundos. */
	public static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long limite = System.currentTimeMillis() + 15000;
		while (!condicion.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < limite);
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	/** El texto de ese archivo. */
	public static String leer(File archivo) throws IOException {
		return new String(Files.readAllBytes(archivo.toPath()));
	}

	/** Las filas de esa lista. */
	public static List<Object> filas(ListView lista) {
		List<Object> filas = new ArrayList<Object>();
		for (int i = 0; i < lista.getCount(); i++) {
			filas.add(lista.getItemAtPosition(i));
		}
		return filas;
	}

	/** Escribe en el cuadro de ese id del ultimo dialogo. */
	public static void escribir(int id, String texto) {
		View vista = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) vista.findViewById(id)).setText(texto);
	}

	public static void responder(int boton) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Escribe el nombre en el dialogo de guardar y acepta. */
	public static void guardarComo(String nombre) {
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(nombre);
		responder(DialogInterface.BUTTON_POSITIVE);
	}

	/** Toca esa fila de la lista y elige la opcion con ese titulo en el menu contextual que abre. */
	public static void opcion(ListActivity pantalla, int fila, int titulo) {
		ShadowLooper.idleMainLooper();
		shadowOf(pantalla.getListView()).performItemClick(fila);
		ShadowLooper.idleMainLooper();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter opciones = menu.getListView().getAdapter();
		for (int i = 0; i < opciones.getCount(); i++) {
			if (pantalla.getString(titulo).equals(((MenuItem) opciones.getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		ShadowLooper.idleMainLooper();
	}
}
