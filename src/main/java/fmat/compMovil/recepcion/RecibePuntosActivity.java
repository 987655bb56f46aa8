/*
 * Receives a block of text through the Bluetooth helper, shows each newline-separated line as a
 * row in a list, and lets the user save those rows to a private text file named through a dialog.
 * The receive step and the save step share the list adapter, so saving writes whatever the list
 * currently shows. The save button is enabled only after a receive that returned real data.
 * Another action opens the file listing screen.
 */
package fmat.compMovil.recepcion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsadex.northdatashare.BToothConnect;
import com.ixsadex.northdatashare.R;

import fmat.compMovil.archivos.ListaArchivosActivity;

import java.io.OutputStreamWriter;

public class RecibePuntosActivity extends Activity {
	
	private Button guardarBoton;
	private ArrayAdapter<String> listaAdapter;
	private ListView listaLV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recepcion_puntos);
		
		// Registro de los objetos de la GUI
		guardarBoton = (Button) findViewById(R.id.escanerButton);
		// Saving starts disabled, so nothing can be saved before a receive has filled the list.
		guardarBoton.setEnabled(false);
		
		listaAdapter = new ArrayAdapter<String>(this, R.layout.fila_lista);

		listaLV = (ListView) findViewById(R.id.listaPuntos);
		listaLV.setAdapter(listaAdapter);
	}
	
	public void recibirDatos(View view){
		listaAdapter.clear();
		String texto = BToothConnect.recibir();
		// The helper reports "nothing received" with the literal "nada", which leaves one
		// explanatory row and keeps saving off; otherwise "a\nb" becomes the two rows "a" and "b".
		if (texto.equals("nada")) {
			guardarBoton.setEnabled(false);
			texto = getString(R.string.no_recibio);
			listaAdapter.add(texto);
		} else {
			guardarBoton.setEnabled(true);
			String[] puntos = texto.split("\n");
			for (String punto : puntos)
				listaAdapter.add(punto);
		}
	}
	
	public void guardarArchivo(View view){
		// Alerta con un cuadro de texto
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.guardar));
		alert.setMessage(getString(R.string.ingresar_nombre));

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);

		// Boton para aceptar
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String nombre = input.getText().toString();
				String defecto = getString(R.string.sin_nombre);
				// An empty name falls back to the default name string.
				if (nombre.equals(""))
					nombre = defecto;
				
				// The check matches ".txt" anywhere in the name, so "datos" becomes "datos.txt"
				// while "datos.txt.bak" is left as it is.
				if (!nombre.contains(".txt"))
					nombre += ".txt";

				try {
					// MODE_PRIVATE replaces any existing file with the same name in internal
					// storage.
					OutputStreamWriter fout = new OutputStreamWriter(
							openFileOutput(nombre, Context.MODE_PRIVATE));
					String texto = "";

					// Each row gets a trailing newline, so the rows "a" and "b" are written as
					// "a\nb\n".
					for (int i = 0; i < listaAdapter.getCount(); i++) {
						texto += listaAdapter.getItem(i) + "\n";
		
					}
					fout.write(texto);
					fout.close();
					Log.d("Zylinc", "Message recieved: ");
				} catch (Exception e) {
					// Any failure, including a failed open, is only logged and shown as a toast;
					// the dialog still closes.
					Log.e("Ficheros", "Error al escribir fichero a memoria interna");
					Toast.makeText(RecibePuntosActivity.this, getString(R.string.error_guardar), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Boton para cancelar
		alert.setNegativeButton(getString(R.string.cancelar),
				new DialogInterface.OnClickListener() {

					// Cancel does nothing beyond closing the dialog, leaving the list and any
					// files unchanged.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		alert.show();
	}
	
	public void verArchivos (View view) {
		Intent verArchivos = new Intent(this, ListaArchivosActivity.class);
		startActivity(verArchivos);
	}
	
}
