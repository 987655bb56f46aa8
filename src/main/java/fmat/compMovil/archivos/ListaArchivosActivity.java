/*
 * Lists the files in the app's private files directory and lets the user open, send, copy to
 * external storage or delete one through a context menu. listarDirectorio fills two parallel
 * lists, item with display names and path with full paths, so one list position indexes both.
 * Every action method takes that position and reads the file from path. Open and send hand the
 * file to other apps as a URI from ProveedorArchivos.uri, with read permission granted.
 */
package fmat.compMovil.archivos;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsadex.northdatashare.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ListaArchivosActivity extends ListActivity {
	private String root;
	/**
	 * Display names, in the same order as path, so index i here and in path describe the same
	 * file.
	 */
	private List<String> item = null;
	private List<String> path = null;
	private ArrayAdapter<String> fileList;
	/**
	 * Position captured when the delete dialog opens, read later by its Yes handler.
	 */
	private int globalPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_archivos);
		ListView list = (ListView) this.findViewById(android.R.id.list);
		// Registering the list makes a long press open the context menu; onListItemClick opens the
		// same menu on a plain tap.
		this.registerForContextMenu(list);
		root = getFilesDir().getPath();
		listarDirectorio(root);
	}

	private void listarDirectorio(String dirPath) {
		// Both lists are replaced rather than appended to, so each call shows only the contents of
		// dirPath.
		item = new ArrayList<String>();
		path = new ArrayList<String>();
		File f = new File(dirPath);
		File[] files = f.listFiles();
		if (f.exists()) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				path.add(file.getPath());
				// The shown name is the file name up to its first dot, e.g. "datos.v2.txt" is
				// listed as "datos", and a name without a dot is shown whole.
				String nombre = file.getName();
				item.add(nombre.contains(".") ? nombre.substring(0, nombre.indexOf(".")) : nombre);
			}
		}
		// The adapter wraps item, so removing through fileList also removes the name from item.
		fileList = new ArrayAdapter<String>(this, R.layout.fila_lista, item);
		setListAdapter(fileList);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Menu");
		// All four entries share one id, so onContextItemSelected tells them apart by their
		// titles.
		menu.add(0, v.getId(), 0, getString(R.string.abrir));
		menu.add(0, v.getId(), 0, getString(R.string.enviar));
		menu.add(0, v.getId(), 0, getString(R.string.copiar_sd));
		menu.add(0, v.getId(), 0, getString(R.string.eliminar));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean funciona = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (getString(R.string.abrir).equals(item.getTitle())) {
			abrirArchivo(info.position);
		} else if (getString(R.string.enviar).equals(item.getTitle())) {
			enviarArchivoBluetooth(info.position);
		} else if (getString(R.string.copiar_sd).equals(item.getTitle())) {
			copiarASD(info.position);
		} else if (getString(R.string.eliminar).equals(item.getTitle())) {
			borrarArchivo(info.position);
		} else {
			// An unmatched title returns false, letting other handlers process the item.
			funciona = false;
		}
		return funciona;
	}

	public void abrirArchivo(int position) {
		File file = new File(path.get(position));
		Intent abrirIntent = new Intent(Intent.ACTION_VIEW);
		// The type is always text/plain, whatever the file holds; the read grant lets the chosen
		// app open the URI.
		abrirIntent.setDataAndType(ProveedorArchivos.uri(file), "text/plain");
		abrirIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(abrirIntent, getString(R.string.abrir_con)));
	}

	public void enviarArchivoBluetooth(int position) {
		File file = new File(path.get(position));
		Intent bluetoothIntent = new Intent(Intent.ACTION_SEND);
		bluetoothIntent.putExtra(Intent.EXTRA_STREAM, ProveedorArchivos.uri(file));
		bluetoothIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		bluetoothIntent.setType("text/plain");
		startActivity(Intent.createChooser(bluetoothIntent, getString(R.string.enviar_por)));
	}

	public void copiarASD(int position) {
		File SD = Environment.getExternalStorageDirectory();
		if (SD.canRead()) {
			// Copies go to a NorthSiteShare folder at the root of external storage, created when
			// missing; a file of the same name there is overwritten.
			File DirectorioNorth = new File(SD.getPath() + "/NorthSiteShare");
			if (!DirectorioNorth.exists()) {
				DirectorioNorth.mkdir();
			}
			File original = new File(path.get(position));
			File copia = new File(DirectorioNorth.getPath() + "/" + original.getName());
			try (InputStream in = new FileInputStream(original);
					OutputStream out = new FileOutputStream(copia)) {
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of file, which ends the loop; each pass writes only the
				// len bytes actually read.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				Toast.makeText(this, getString(R.string.copiado), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Any failure while opening, reading or writing ends in this toast;
				// try-with-resources closes the streams either way.
				Toast.makeText(this, getString(R.string.error_copiar), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
		}		
	}

	public void borrarArchivo(int position) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		globalPosition = position;
		alert.setTitle(getString(R.string.eliminar));
		alert.setMessage(getString(R.string.estas_seguro));
		alert.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The file, its display name and its path are removed together, so the two lists
				// stay aligned with the adapter positions.
				File file = new File(path.get(globalPosition));
				file.delete();
				fileList.remove(fileList.getItem(globalPosition));
				path.remove(path.get(globalPosition));
			}
		});
		alert.setNegativeButton(getString(R.string.cancelar), null);
		alert.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		v.showContextMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only request code 1 is handled; other codes are ignored.
		case 1:
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, getString(R.string.copiado), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "No copiado", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
