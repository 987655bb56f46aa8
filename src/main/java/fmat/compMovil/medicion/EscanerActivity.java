/*
 * Shows and controls a scan. Start creates a RecibeCoordenadas task that feeds received points
 * into the on-screen list, Pause/Resume and Stop drive that same task, and Save writes the list to
 * a private text file. Button labels double as state: empezarComando and pausarComando compare the
 * current label with string resources to choose the action. Back works only while not receiving,
 * and it first saves the list, labels and enabled flags in MemoriaRam, which onCreate restores
 * when the scanner flag there is set. The task is held in a static field, so it outlives the
 * activity instance that started it.
 */
package fmat.compMovil.medicion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class EscanerActivity extends Activity {

	/**
	 * True from Start or Resume until Pause or Stop. While true, Back, the config item and the
	 * control point item do nothing.
	 */
	private boolean funcionando = false;
	/**
	 * Whether the New item may clear the list. It is false from Start until Stop, so a paused scan
	 * cannot be wiped.
	 */
	private boolean nuevoActivo = true;
	/**
	 * Static, so a screen rebuilt from MemoriaRam still reaches the task started earlier. reanudar
	 * reattaches the current list to it.
	 */
	private static RecibeCoordenadas recibeCoordenadas;
	private Button iniciarBoton;
	private Button pausarBoton;
	private Button guardarBoton;
	private String[] puntoControl;
	private ArrayAdapter<String> listaAdapter;
	private ListView listaLV;
	private Drawable play;
	private Drawable stop;
	private Drawable pause;
	private Drawable resume;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.escaner);

		play = getResources().getDrawable(R.drawable.play);
		stop = getResources().getDrawable(R.drawable.stop);
		pause = getResources().getDrawable(R.drawable.pause);
		resume = getResources().getDrawable(R.drawable.resume);

		iniciarBoton = (Button) findViewById(R.id.iniciarButton);
		pausarBoton = (Button) findViewById(R.id.pausarButton);
		guardarBoton = (Button) findViewById(R.id.guardarEscanerbutton);

		listaAdapter = new ArrayAdapter<String>(this, R.layout.fila_lista);
		listaLV = (ListView) findViewById(R.id.listaPuntosScan);
		listaLV.setAdapter(listaAdapter);

		Intent intent = getIntent();
		if (intent.hasExtra("dispositivo")) {
			TextView txt = (TextView) findViewById(R.id.dispEscaner);
			txt.setText(intent.getStringExtra("dispositivo"));
		}

		// Without a saved scan the screen starts fresh, and Pause and Save stay off until Start.
		if (MemoriaRam.isActivadoEscaner()) {
			recuperarEstado();
		} else {
			guardarBoton.setEnabled(false);
			pausarBoton.setEnabled(false);
		}
	}

	private void recuperarEstado() {

		ArrayList<String> texto = MemoriaRam.getTextoEscaner();

		for (String punto: texto) {
			listaAdapter.add(punto);
		}
		
		// The icons are chosen by comparing the saved label with the current string resources. If
		// the labels do not match, the stop or resume icon is shown. Such a scan was paused, not
		// stopped, so New stays unable to clear it.
		if(MemoriaRam.getEmpezarBoton().equals(getString(R.string.iniciar))){
			iniciarBoton.setCompoundDrawablesWithIntrinsicBounds(play, null, null, null);
		} else {
			iniciarBoton.setCompoundDrawablesWithIntrinsicBounds(stop, null, null, null);
			nuevoActivo = false;
		}
		
		if(MemoriaRam.getPausarBoton().equals(getString(R.string.pausar))){
			pausarBoton.setCompoundDrawablesWithIntrinsicBounds(pause, null, null, null);
		} else {
			pausarBoton.setCompoundDrawablesWithIntrinsicBounds(resume, null, null, null);
		}

		iniciarBoton.setText(MemoriaRam.getEmpezarBoton());
		pausarBoton.setText(MemoriaRam.getPausarBoton());
		pausarBoton.setEnabled(MemoriaRam.isPausarBotonActivado());
		guardarBoton.setEnabled(MemoriaRam.isGuardarBotonEsc());

	}

	/**
	 * Copies the list items in order, plus labels and enabled flags, and sets the flag that makes
	 * the next onCreate restore them. funcionando is not saved. This is consistent because
	 * onBackPressed only calls this when it is false.
	 */
	private void guardarEstado() {
		MemoriaRam.setActivadoEscaner(true);
		ArrayList<String> texto = new ArrayList<String>();

		for (int i = 0; i < listaAdapter.getCount(); i++) {
			texto.add(listaAdapter.getItem(i));
		}

		MemoriaRam.setTextoEscaner(texto);
		MemoriaRam.setEmpezarBoton(iniciarBoton.getText().toString());
		MemoriaRam.setPausarBoton(pausarBoton.getText().toString());
		MemoriaRam.setPausarBotonActivado(pausarBoton.isEnabled());
		MemoriaRam.setGuardarBotonEsc(guardarBoton.isEnabled());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.scaner_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The config item leaves through onBackPressed, so the state is saved the same way as with
		// the Back key.
		switch (item.getItemId()) {
		case R.id.nuevo_escan:
			if (nuevoActivo) {
				listaAdapter.clear();
			}
			break;
		case R.id.config_escan:
			if (!funcionando) {
				onBackPressed();
			}
			break;
		case R.id.punto_control_escan_menu:
			if (!funcionando) {

				puntoControl();

			}
			break;
		}
		return true;
	}

	/**
	 * Measures one point with a separate RecibeCoordenadas call, and LeeCoordenadas.getCorrecto
	 * reports whether the reading worked. The second returned element is split on commas, and
	 * fields 1 to 3 prefill X, Y and Z. For example, "a,1.5,2.5,0.3" fills 1.5, 2.5 and 0.3.
	 */
	private void puntoControl() {
		puntoControl = new RecibeCoordenadas().medirpunto();

		if (LeeCoordenadas.getCorrecto()) {
			String[] partesPunto = puntoControl[1].split(",");
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getString(R.string.punto_ocupado));

			LayoutInflater inflater = LayoutInflater.from(this);

			View textEntryView = inflater.inflate(R.layout.configuracion_pc,
					null);
			// Set an EditText view to get user input
			final EditText nombrePC = (EditText) textEntryView
					.findViewById(R.id.nombrePCeditText);
			final EditText xPC = (EditText) textEntryView
					.findViewById(R.id.xPCeditText);
			final EditText yPC = (EditText) textEntryView
					.findViewById(R.id.yPCeditText);
			final EditText zPC = (EditText) textEntryView
					.findViewById(R.id.zPCeditText);

			alert.setView(textEntryView);

			// Rellena el texto de los editText con las coordenadas recibidas y
			// un nombre genérico
			nombrePC.setText("Point ");
			xPC.setText(partesPunto[1]);
			yPC.setText(partesPunto[2]);
			zPC.setText(partesPunto[3]);

			alert.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							String nombre = nombrePC.getText().toString();

							String x = xPC.getText().toString();
							String y = yPC.getText().toString();

							String z = zPC.getText().toString();

							if (x.equals("")) {
								x = "0.0";
							}
							if (y.equals("")) {
								y = "0.0";
							}
							if (z.equals("")) {
								z = "0.0";
							}

							// Stored as one comma-joined record of name, coordinates and the word
							// Code. Blank coordinates become 0.0.
							PuntoControlBD.agregarPC(nombre + "," + x + ","
									+ y + "," + z + "," + "Code");

						}
					});

			alert.setNegativeButton(getString(R.string.cancelar), null);

			alert.show();

		} else {
			Toast.makeText(this, getString(R.string.punto_control_nopoint),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A label equal to the Start string starts a scan, and any other label stops it.
	 */
	public void empezarComando(View view) {
		String opcion = iniciarBoton.getText().toString();

		if (opcion.equals(getString(R.string.iniciar))) {
			empezar();
		} else {
			detener();
		}
	}

	/**
	 * Clears the list before wiring the new task to it and to the device TextView. Save stays off
	 * while receiving.
	 */
	private void empezar() {
		iniciarBoton.setText(getString(R.string.detener));
		iniciarBoton.setCompoundDrawablesWithIntrinsicBounds(stop, null, null, null);
		pausarBoton.setEnabled(true);
		guardarBoton.setEnabled(false);
		TextView escanerDisp = (TextView) findViewById(R.id.dispEscaner);
		
		listaAdapter.clear();
		recibeCoordenadas = new RecibeCoordenadas();
		recibeCoordenadas.setLista(listaAdapter);
		recibeCoordenadas.setDispositivo(escanerDisp, getString(R.string.disp));
		recibeCoordenadas.execute(new String[] { "http://www.ejemplo.com/file.zip" });
		funcionando = true;
		nuevoActivo = false;

	}

	/**
	 * Resets Pause to its Pause label and icon so the next Start begins unpaused. Save becomes
	 * available and New may clear the list again.
	 */
	private void detener() {
		iniciarBoton.setText(getString(R.string.iniciar));
		iniciarBoton.setCompoundDrawablesWithIntrinsicBounds(play, null, null, null);
		recibeCoordenadas.detener();
		guardarBoton.setEnabled(true);
		pausarBoton.setEnabled(false);
		pausarBoton.setText(getString(R.string.pausar));
		pausarBoton.setCompoundDrawablesWithIntrinsicBounds(pause, null, null, null);
		funcionando = false;
		nuevoActivo = true;

	}
	
	public void pausarComando(View view){
		String opcion = pausarBoton.getText().toString();
		
		if (opcion.equals(getString(R.string.pausar))) {
			pausar();
		} else {
			reanudar();
		}
	}

	private void pausar() {
		pausarBoton.setText(getString(R.string.reanudar));
		pausarBoton.setCompoundDrawablesWithIntrinsicBounds(resume, null, null, null);
		recibeCoordenadas.pausar();
		// Leaving funcionando false lets Back and the menus work during a pause, while nuevoActivo
		// stays false.
		funcionando = false;
	}

	private void reanudar() {
		pausarBoton.setText(getString(R.string.pausar));
		pausarBoton.setCompoundDrawablesWithIntrinsicBounds(pause, null, null, null);
		// Reattaches this instance's adapter before resuming, because the static task may still
		// hold the list of an earlier screen.
		recibeCoordenadas.setLista(listaAdapter);
		recibeCoordenadas.reanudar();
		funcionando = true;
	}
	
	
	/**
	 * A blank name uses the sin_nombre string. ".txt" is added unless the name already contains it
	 * anywhere, so "obra" becomes "obra.txt" and "a.txt.bak" stays as is. MODE_PRIVATE replaces
	 * any file of the same name.
	 */
	public void guardarArchivo(View view) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.guardar));
		
		alert.setMessage(getString(R.string.ingresar_nombre));

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);


		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String value = input.getText().toString();
				String sinNombre = getString(R.string.sin_nombre);

				if (value.equals("")) {

					value = sinNombre;
				}

				if (!value.contains(".txt")) {
					value = value + ".txt";
				}

				try (OutputStreamWriter fout = new OutputStreamWriter(
							openFileOutput(value, Context.MODE_PRIVATE))) {
					String texto = "";

					for (int i = 0; i < listaAdapter.getCount(); i++) {
						String sub = listaAdapter.getItem(i);
						// Each item ends with CRLF, so a list of two items writes two lines, each
						// followed by "\r\n".
						texto = texto + sub + "\r\n";
					}

					fout.write(texto);

					Log.d("Zylinc", "Message recieved: ");


				} catch (Exception ex) {
					Log.e("Ficheros", "Error al escribir fichero a memoria interna");
					Toast.makeText(EscanerActivity.this, getString(R.string.error_guardar), Toast.LENGTH_SHORT).show();
				}

			}
		});

		alert.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		alert.show();
	}

	public void verArchivos(View view) {
		Intent verArchivos = new Intent(this, ListaArchivosActivity.class);
		startActivity(verArchivos);
	}

	/**
	 * Back is ignored while receiving. Otherwise the state is saved before finishing, so the next
	 * visit can restore it.
	 */
	@Override
	public void onBackPressed() {
		if (!funcionando) {
			guardarEstado();
			finish();

		}
	}
}
