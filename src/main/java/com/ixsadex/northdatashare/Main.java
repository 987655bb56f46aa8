/*
 * Main screen that checks that Bluetooth exists and is on, lets the user pick a device, and
 * connects to it through BToothConnect on a background thread. Only after a connection succeeds
 * are the four buttons enabled that open the reception screen or the scan-configuration screen.
 * The connected device's name is kept in dispositivo and passed to those screens as the
 * "dispositivo" extra. Leaving, from the menu or the back button, asks for confirmation and clears
 * the scanner and survey flags in MemoriaRam before the activity finishes.
 */
package com.ixsadex.northdatashare;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import fmat.compMovil.archivos.ListaArchivosActivity;
import fmat.compMovil.ficheros.MemoriaRam;
import fmat.compMovil.medicion.ConfEscanActivity;
import fmat.compMovil.recepcion.RecibePuntosActivity;

public class Main extends Activity {
	
	/**
	 * Request codes that let onActivityResult tell the device picker's result from the
	 * enable-Bluetooth result.
	 */
	private final static int REQUEST_ENABLE_BT = 2,REQUEST_DEVICE_TO_CONNECT = 1;
	private BluetoothAdapter mBluetoothAdapter=null;
	private BluetoothDevice device;
	private Button recibirBoton,escanerBoton,levantamientoBoton,replanteoBoton;
	
	/**
	 * Stays empty until a connection succeeds; the buttons that pass it along are disabled until
	 * then.
	 */
	private String dispositivo = "";  

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		recibirBoton = (Button)findViewById(R.id.recibirButton);
		escanerBoton =(Button)findViewById(R.id.escanerButton);
		levantamientoBoton = (Button)findViewById(R.id.levantamientoButton);
		replanteoBoton = (Button)findViewById(R.id.stakebutton);
		
		setTitle(getString(R.string.app_name) +" - "+ getString(R.string.no_conectado));
		estadoBotones(false);
		
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if (mBluetoothAdapter == null) 
		{
			Toast.makeText(this, getString(R.string.blue_no_dispo), Toast.LENGTH_SHORT).show();
			// Calling finish() inside onCreate makes Android go straight to onDestroy, so onStart
			// never runs with a null adapter.
			finish();
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs each time the screen starts, so the user is asked again to turn Bluetooth on if it
		// is still off.
		if (!mBluetoothAdapter.isEnabled()) 
		{
			Toast.makeText(this, getString(R.string.blue_no_ejecu), Toast.LENGTH_SHORT).show();
			
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} 
	}
	
	public void recibirDatos(View v)
	{
		Intent recibirIntent = new Intent(this, RecibePuntosActivity.class);
		recibirIntent.putExtra("dispositivo", dispositivo);
		startActivity(recibirIntent);
	}
	
	
	public void escanear(View v)
	{
		Intent confEscanIntent = new Intent(this, ConfEscanActivity.class);
		confEscanIntent.putExtra("dispositivo",dispositivo);
		// The three scan buttons open the same configuration screen and differ only in the "modo"
		// extra: "escaner", "levantamiento" or "replanteo".
		confEscanIntent.putExtra("modo", "escaner");
		startActivity(confEscanIntent);
	}
	
	public void levantamiento(View v)
	{
		Intent confEscanIntent = new Intent(this, ConfEscanActivity.class);
		confEscanIntent.putExtra("dispositivo",dispositivo);
		confEscanIntent.putExtra("modo", "levantamiento");
		startActivity(confEscanIntent);
	}
	
	public void replanteo(View v)
	{
		Intent confEscanIntent = new Intent(this, ConfEscanActivity.class);
		confEscanIntent.putExtra("dispositivo",dispositivo);
		confEscanIntent.putExtra("modo","replanteo");
		startActivity(confEscanIntent);
	}
	
	
	public void verArchivos(View v){
		
		Intent verArchivos = new Intent(this, ListaArchivosActivity.class);
		
		startActivity(verArchivos);
	}
	
	public void enlazar(View v)
	{
		Intent serverIntent = new Intent(this, ListaDispActivity.class);
		startActivityForResult(serverIntent, REQUEST_DEVICE_TO_CONNECT);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// conectarOtraVez is read here on the screen's thread and used later inside the Runnable
		// that shows the failure message.
		String conectarOtraVez = getString(R.string.conectar_otra_vez), address;
		
		switch(requestCode)
		{
		case REQUEST_DEVICE_TO_CONNECT:
			if (resultCode == Activity.RESULT_OK) 
			{	
					// The picker returns the chosen device's address under
					// ListaDispActivity.EXTRA_DEVICE_ADDRESS.
					address = data.getExtras().getString(ListaDispActivity.EXTRA_DEVICE_ADDRESS);
		            device = mBluetoothAdapter.getRemoteDevice(address);
		            
		            // Trying up to 30 channels blocks, so it runs on its own thread and the result is
		            // shown on the screen's thread.
		            new Thread(new Runnable() {
		            	public void run() {
		            		final boolean conectado = BToothConnect.conectar(device);
		            		runOnUiThread(new Runnable() {
		            			public void run() {
		            				// The title, the buttons and dispositivo change only on
		            				// success; a failure just shows the retry message.
		            				if (conectado) {
		            					estadoBotones(true);
		            					setTitle(getString(R.string.app_name) +" - "+ getString(R.string.conectado));
		            					dispositivo = device.getName();
		            				}
		            				else
		            				{
		            					Toast.makeText(Main.this, conectarOtraVez, Toast.LENGTH_LONG).show();
		            				}
		            			}
		            		});
		            	}
		            }).start();
	            } 
			break;

		// The answer to the enable request is not acted on here; onStart asks again the next time
		// the screen starts.
		case REQUEST_ENABLE_BT:
			
			break;
		}
	}
	
	/**
	 * Turns the four device buttons on or off together; the file-list button is not among them, so
	 * saved files can be opened without a connection.
	 */
	private void estadoBotones(boolean estado)
	{
		recibirBoton.setEnabled(estado);
		escanerBoton.setEnabled(estado);
		levantamientoBoton.setEnabled(estado);
		replanteoBoton.setEnabled(estado);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch (item.getItemId())
		{
			case R.id.acercaMenu:
	
				Intent acercaIntent = new Intent(this,Acerca.class);
				startActivity(acercaIntent);
				break;
				
			case R.id.salirMenu:
				salir();
				break;
		}
		// Returns true for every item, including items that no case handles.
		return true;
		
	}
	
    public void onBackPressed()
    {
        // Back does not close the screen directly but goes through the same confirmation as the
        // exit menu item.
        salir();
    }
    
    private void salir()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

                    alertDialog.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {

                        	// The flags are cleared only when the user confirms; choosing cancel
                        	// closes the dialog and changes nothing.
                        	MemoriaRam.setActivadoEscaner(false);
                        	MemoriaRam.setActivadoLevantamiento(false);
                        	Main.this.finish();
                       }
                   });

                    alertDialog.setNegativeButton(getString(R.string.cancelar), null);
                alertDialog.setTitle(getString(R.string.salir));

                alertDialog.show();
    }
}
