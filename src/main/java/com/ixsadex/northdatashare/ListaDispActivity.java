/*
 * Fills a list with one "name\naddress" row per Bluetooth device and hands the picked address back
 * to the caller. Both paired devices and devices found by a scan go through agregar into the same
 * ArrayAdapter. The receiver registered in onCreate adds found devices and, when discovery ends,
 * sets the title from the encontrado flag that buscar cleared. onDestroy undoes the registration
 * that onCreate made.
 */
package com.ixsadex.northdatashare;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lista los dispositivos emparejados por nombre y direccion; boton_scan busca y agrega los que
 * encuentre. Al elegir uno devuelve su direccion a Main bajo EXTRA_DEVICE_ADDRESS con RESULT_OK.
 */
public class ListaDispActivity extends Activity {

	/**
	 * Main reads the chosen address from the result intent under this key.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "direccion_dispositivo";
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Holds the paired rows added in onCreate and any rows added by later scans; rows from a
	 * second scan are appended, not replacing the first ones.
	 */
	private ArrayAdapter<String> dispositivos;
	/**
	 * buscar clears this and every ACTION_FOUND sets it, so when discovery ends it tells whether
	 * this scan found anything.
	 */
	private boolean encontrado;

	private final BroadcastReceiver receptor = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				agregar((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
				encontrado = true;
			} else {
				// The filter registers only ACTION_FOUND and ACTION_DISCOVERY_FINISHED, so this
				// branch runs only when a scan ends: the title returns to app_name if something
				// was found, otherwise no_encontrado.
				setTitle(encontrado ? R.string.app_name : R.string.no_encontrado);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_dispositivos);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		dispositivos = new ArrayAdapter<String>(this, R.layout.fila_lista);
		for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
			agregar(device);
		}

		ListView lista = (ListView) findViewById(R.id.list_disp_emparejados);
		lista.setAdapter(dispositivos);
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Stops any scan still running, because the activity finishes right after
				// returning the address.
				mBluetoothAdapter.cancelDiscovery();
				// Cada fila termina con la direccion, de 17 caracteres.
				String fila = dispositivos.getItem(position);
				Intent resultado = new Intent();
				// Only the tail is read, so a name with any characters still works; for the row
				// "name\n66:77:88:99:AA:BB" the last 17 characters are the address.
				resultado.putExtra(EXTRA_DEVICE_ADDRESS, fila.substring(fila.length() - 17));
				setResult(Activity.RESULT_OK, resultado);
				finish();
			}
		});

		IntentFilter filtro = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filtro.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Must stay paired with unregisterReceiver in onDestroy; the receiver lives for the whole
		// activity, not just one scan.
		registerReceiver(receptor, filtro);
	}

	private void agregar(BluetoothDevice device) {
		// Java string concatenation turns a null name into "null", but the address is still the
		// last 17 characters, so selecting the row still works.
		dispositivos.add(device.getName() + "\n" + device.getAddress());
	}

	public void buscar(View v) {
		// The title and flag are reset before each scan so the end-of-scan title reflects only
		// this scan.
		setTitle(R.string.titulo_buscando_disp);
		encontrado = false;
		mBluetoothAdapter.startDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels discovery before unregistering so no scan outlives the screen.
		mBluetoothAdapter.cancelDiscovery();
		unregisterReceiver(receptor);
	}
}
