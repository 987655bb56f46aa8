/*
 * Runs a survey screen that takes point measurements through RecibeCoordenadas, lists each
 * accepted point, optionally records it as a control point in PuntoControlBD, and writes the list
 * to private internal files. The screen's state survives leaving it through the static MemoriaRam
 * store. onBackPressed copies the list and the save button's enabled state there. onCreate
 * restores them when the survey flag is set, and otherwise starts fresh with the name counter at
 * 1. The menu's new-survey item resets the list, the counter and the control points together.
 */
package fmat.compMovil.medicion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsadex.northdatashare.R;

import fmat.compMovil.archivos.ListaArchivosActivity;
import fmat.compMovil.escaner.LeeCoordenadas;
import fmat.compMovil.escaner.RecibeCoordenadas;
import fmat.compMovil.ficheros.MemoriaRam;
import fmat.compMovil.ficheros.PuntoControlBD;

import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class LevantamientoActivity extends Activity{

	private Button				guardarBoton;
	private ArrayAdapter<String>	listaAdapter;
	private ListView			listaLV;
	private CheckBox			puntoControlCheckBox;
	private RecibeCoordenadas	recibeCoordenadas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.levantamiento);

		guardarBoton = (Button) findViewById(R.id.guardarLevbutton);
		puntoControlCheckBox = (CheckBox) findViewById(R.id.pcCheckBox);

		listaAdapter = new ArrayAdapter<String>(this, R.layout.fila_lista);
		listaLV = (ListView) findViewById(R.id.listaPuntosLev);
		listaLV.setAdapter(listaAdapter);

		Intent intent = getIntent();
		if (intent.hasExtra("dispositivo")) {
			TextView txt = (TextView) findViewById(R.id.dispEscanLev);
			txt.setText(intent.getStringExtra("dispositivo"));
		}

		// The flag is only set by guardarEstado, so the first visit starts fresh and every later
		// visit restores what was left on screen.
		if (MemoriaRam.isActivadoLevantamiento()) {
			recuperarEstado();
		} else {
			// Nothing has been measured yet, so save stays off until medirComando runs.
			guardarBoton.setEnabled(false);
			LeeCoordenadas.setNumeroNombre(1);
		}
	}

	private void recuperarEstado() {
		ArrayList<String> texto = MemoriaRam.getTextoLevantamiento();
		for (String punto : texto) {
			listaAdapter.add(punto);
		}
		guardarBoton.setEnabled(MemoriaRam.isGuardarBotonLev());
	}

	/**
	 * Copies every adapter row into a new list so the next onCreate can rebuild the same rows in
	 * the same order; setting the flag here is what makes that restore happen.
	 */
	private void guardarEstado() {
		MemoriaRam.setActivadoLevantamiento(true);
		ArrayList<String> texto = new ArrayList<String>();
		for (int i = 0; i < listaAdapter.getCount(); i++) {
			texto.add(listaAdapter.getItem(i));
		}
		MemoriaRam.setTextoLevantamiento(texto);
		MemoriaRam.setGuardarBotonLev(guardarBoton.isEnabled());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.levantamiento_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Starts a new survey by clearing the visible list, the stored control points and the name
		// counter together, so that names restart at 1 for the new list.
		case R.id.nuevo_lev:
			LeeCoordenadas.setNumeroNombre(1);
			listaAdapter.clear();
			guardarBoton.setEnabled(false);
			PuntoControlBD.limpiarPuntos();
			break;
		case R.id.config_lev:
			// onBackPressed saves state and finishes the screen, and the case then reaches
			// default's break.
			onBackPressed();
		default:
			break;
		}
		return true;
	}

	public void medirComando(View view) {
		// Save is enabled as soon as a measurement is attempted, before the reading's result is
		// checked below.
		guardarBoton.setEnabled(true);

		recibeCoordenadas = new RecibeCoordenadas();
		String[] punto = recibeCoordenadas.medirpunto();
		// A point is listed only when LeeCoordenadas reports the last reading as correct; element
		// 1 of the returned array is the text shown and stored.
		if (LeeCoordenadas.getCorrecto()) {
			listaAdapter.add(punto[1]);
			// When the checkbox is ticked, the same text is also sent to PuntoControlBD, and from
			// there it is written to the separate control-point file when saving.
			if (puntoControlCheckBox.isChecked()) {
				PuntoControlBD.agregarPC(punto[1]);
			}
		}
	}

	public void guardarArchivo(View view) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.guardar));
		alert.setMessage(getString(R.string.ingresar_nombre));

		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				String sinNombre = getString(R.string.sin_nombre);
				// An empty name falls back to the localized no-name string, so a file is still
				// written.
				if (value.equals("")) {
					value = sinNombre;
				}
				
				String valuePC;
				// For "campo", the names become "campo.txt" and "campoPC.txt". For "campo.txt",
				// the name is kept and the control-point name is cut at the first dot, giving
				// "campoPC.txt"; "a.b.txt" would give "aPC.txt".
				if (!value.contains(".txt")){
					valuePC = value + "PC.txt";
					value = value +".txt"; 
				}else{
					valuePC = value.substring(0, value.indexOf(".")) + "PC.txt";
				}

				// MODE_PRIVATE replaces any existing file of the same name. Each row is written
				// followed by CRLF.
				try (OutputStreamWriter fout = new OutputStreamWriter(openFileOutput(value,
							Context.MODE_PRIVATE))) {
					String texto = "";
					for (int i = 0; i < listaAdapter.getCount(); i++) {
						texto += listaAdapter.getItem(i) + "\r\n";
					}
					fout.write(texto);
					
					// The control-point file is created only when PuntoControlBD holds points, and
					// it is nested so that it closes before the main file does.
					if (!PuntoControlBD.estaVacio()){
						try (OutputStreamWriter foutPC = new OutputStreamWriter(openFileOutput(valuePC,
								Context.MODE_PRIVATE))) {
							foutPC.write(PuntoControlBD.guardarPuntos());
						}
					}
				} catch (Exception e) {
					Log.e("Ficheros", "Error al escribir fichero a memoria interna");
					Toast.makeText(LevantamientoActivity.this, getString(R.string.error_guardar), Toast.LENGTH_SHORT).show();
				}
			}
		});

		alert.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});

		alert.show();

	}

	public void verArchivos(View view) {
		Intent verArchivos = new Intent(LevantamientoActivity.this, ListaArchivosActivity.class);
		startActivity(verArchivos);
	}
	
	/**
	 * Saving state before finishing lets the survey reappear unchanged when this screen is opened
	 * again.
	 */
	@Override
	public void onBackPressed() {
		guardarEstado();
		finish();
	}
}
