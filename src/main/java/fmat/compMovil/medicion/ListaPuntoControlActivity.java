/*
 * Lists the control points from PuntoControlBD and lets the user pick one or delete one, either
 * from a context menu or by a plain tap, which opens the same menu. Picking a point shows a dialog
 * filled with its name and x, y and z values. Confirming it parses the coordinates and returns
 * them to the calling screen as a RESULT_OK intent. Deleting asks for confirmation first and then
 * removes the row from the adapter's list.
 */
package fmat.compMovil.medicion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsadex.northdatashare.R;

import fmat.compMovil.ficheros.PuntoControlBD;

//clase que maneja la lista de puntos de control
//esta clase permite al usuario borrar y seleccionar los puntos
public class ListaPuntoControlActivity extends ListActivity {
	private ArrayAdapter<String>	listaAdapter;
	/**
	 * Holds the row chosen for deletion so that the confirmation listener, which runs later, knows
	 * which item to remove.
	 */
	private int						globalPosition;
	/**
	 * Comes from the "titulo" extra and is reused as both the screen title and the title of the
	 * select dialog.
	 */
	private String					titulo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_archivos);

		titulo = getIntent().getStringExtra("titulo");
		setTitle(titulo);
		listaAdapter = new ArrayAdapter<String>(this, R.layout.fila_lista, PuntoControlBD.obtenerTodosPC());
		setListAdapter(listaAdapter);
		ListView list = (ListView) findViewById(android.R.id.list);

		registerForContextMenu(list);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Both items share the view's id, so onContextItemSelected tells them apart by their
		// localized title text rather than by id.
		menu.add(0, v.getId(), 0, getString(R.string.seleccionar));
		menu.add(0, v.getId(), 0, getString(R.string.eliminar));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean resultado = true;
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		if (getString(R.string.seleccionar).equals(item.getTitle())) {
			seleccionarPunto(info.position);
		} else if (getString(R.string.eliminar).equals(item.getTitle())) {
			borrarPunto(info.position);
		} else {
			// A title matching neither string is reported as unhandled, which leaves it to the
			// default menu handling.
			resultado = false;
		}
		return resultado;
	}

	public void seleccionarPunto(int position) {
		// The returned array is read as name, x, y, z in that order, so it must have at least four
		// elements.
		String[] partesPunto = PuntoControlBD.obtenerPC(position);

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(titulo);

		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.configuracion_pc, null);
		final EditText nombrePC = (EditText) textEntryView.findViewById(R.id.nombrePCeditText);
		final EditText xPC = (EditText) textEntryView.findViewById(R.id.xPCeditText);
		final EditText yPC = (EditText) textEntryView.findViewById(R.id.yPCeditText);
		final EditText zPC = (EditText) textEntryView.findViewById(R.id.zPCeditText);

		alert.setView(textEntryView);
		
		nombrePC.setText(partesPunto[0]);
		xPC.setText(partesPunto[1]);
		yPC.setText(partesPunto[2]);
		zPC.setText(partesPunto[3]);
		
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String x = xPC.getText().toString();
				String y = yPC.getText().toString();
				String z = zPC.getText().toString();
				// A blank coordinate is sent on as "0.0", so only non-blank text that does not
				// parse as a number can make resultado reject the input.
				if (x.equals("")) {
					x = "0.0";
				}
				if (y.equals("")) {
					y = "0.0";
				}
				if (z.equals("")) {
					z = "0.0";
				}
				
				resultado(x, y, z);

			}
		});

		// A null listener makes cancel simply dismiss the dialog, leaving the list as it is.
		alert.setNegativeButton(getString(R.string.cancelar), null);

		alert.show();
	}

	public void borrarPunto(int position) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		globalPosition = position;

		alert.setTitle("eliminar");
		alert.setMessage("estas seguro");

		alert.setPositiveButton("si", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				// The item is looked up by position at the moment of confirmation and then removed
				// by value, so the first equal string in the list is the one that goes.
				listaAdapter.remove(listaAdapter.getItem(globalPosition));
			}
		});

		alert.setNegativeButton(getString(R.string.cancelar), null);
		alert.show();
	}

	/**
	 * Returns the three coordinates as doubles under xCoordenada, yCoordenada and zCoordenada with
	 * RESULT_OK, then closes the screen. A coordinate that is not a number is reported instead, and
	 * the screen stays open.
	 */
	public void resultado(String x, String y, String z) {
		Intent intent = new Intent();
		try {
			intent.putExtra("xCoordenada", Double.parseDouble(x));
			intent.putExtra("yCoordenada", Double.parseDouble(y));
			intent.putExtra("zCoordenada", Double.parseDouble(z));
		} catch (NumberFormatException e) {
			Toast.makeText(this, getString(R.string.dato_invalido), Toast.LENGTH_SHORT).show();
			return;
		}

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A plain tap opens the same select/delete menu that a long press registered in onCreate
		// would.
		v.showContextMenu();
	}

}
