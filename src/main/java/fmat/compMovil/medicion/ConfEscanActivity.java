/*
 * Collects the station setup for a connected instrument before a measuring screen opens: a
 * horizontal angle typed as degrees, minutes and seconds, a backsight point, the occupied station,
 * and the instrument and prism heights. Each dialog's Ok handler either builds a new angle command
 * into the static configurarAngulo or stores station coordinates in LeeCoordenadas and keeps them
 * as text in xEstacion and yEstacion. The backsight command is computed from those station
 * strings, so the occupied point should be set before the backsight. configNXR sends whichever
 * command is current over Bluetooth, stores the heights and opens the screen chosen by the "modo"
 * extra.
 */
package fmat.compMovil.medicion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ixsadex.northdatashare.BToothConnect;
import com.ixsadex.northdatashare.R;

import fmat.compMovil.escaner.CalculoBackSight;
import fmat.compMovil.escaner.ConfiguraAngulo;
import fmat.compMovil.escaner.LeeCoordenadas;
import fmat.compMovil.ficheros.MemoriaRam;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ConfEscanActivity extends Activity {

	/**
	 * Angle command sent by configNXR. It starts as this fixed frame and is replaced by
	 * setHoButton, setBSButton or onActivityResult, so the last one set wins. Being static, it
	 * keeps its value across instances of this screen.
	 */
	private static byte configurarAngulo[] = { 0x02, 0x53, 0x41, 0x30, 0x30,
			0x30, 0x30, 0x30, 0x30, 0x30, 0x0D };
	private String nombreDisp;
	private String modo;
	private RadioButton anguloRotacion;
	private Button confNXRBoton;
	/**
	 * Station coordinates as text, which the backsight calculation reads back. They stay "0.0"
	 * until the occupied point is set by typing or from the list.
	 */
	private String xEstacion = "0.0" ; 
	private String yEstacion = "0.0" ; 
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuracion_escaner);

		anguloRotacion = (RadioButton) findViewById(R.id.hrRadio);
		confNXRBoton = (Button) findViewById(R.id.button3);
		
		// The send button stays off unless the caller says the device is a total station.
		confNXRBoton.setEnabled(false);

		Intent intent = getIntent();
		if (intent.hasExtra("dispositivo")) {
			nombreDisp = intent.getStringExtra("dispositivo");
		}
		
		// Selects which screen configNXR opens.
		modo = intent.getStringExtra("modo");

		
		// The literal is the receiver, so a missing "dispositivo" extra leaves nombreDisp null and
		// falls to the else branch instead of throwing.
		if("TOTAL STATION".equals(nombreDisp)){
			confNXRBoton.setEnabled(true);
		} else {
			Toast.makeText(this, getString(R.string.sincronizar),Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Ok hands the trimmed degree, minute and second text to setHoButton, and Cancel leaves the
	 * current command untouched.
	 */
	public void configurarHO(View view){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.conf_HO));

		LayoutInflater inflater = LayoutInflater.from(this);

		View textEntryView = inflater.inflate(R.layout.configuracion_ho, null);
		// Set an EditText view to get user input
		final EditText gradosHo = (EditText) textEntryView
				.findViewById(R.id.gradosHoEditText);
		final EditText minutosHo = (EditText) textEntryView
				.findViewById(R.id.minutosHoEditText);
		final EditText segundosHo = (EditText) textEntryView
				.findViewById(R.id.segundosHoEditText);

		alert.setView(textEntryView);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String grados = gradosHo.getText().toString().trim();
				String minutos = minutosHo.getText().toString().trim();

				String segundos = segundosHo.getText().toString().trim();

				setHoButton(grados, minutos, segundos);

			}
		});

		alert.setNegativeButton(getString(R.string.cancelar), null);
		alert.show();
	}//fin configurarHO

	/**
	 * Ok computes the backsight from the typed X and Y. The neutral button instead picks a stored
	 * control point, whose result arrives in onActivityResult under request code 2.
	 */
	public void configurarBacksigh(View view) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.punto_atras));

		LayoutInflater inflater = LayoutInflater.from(this);

		View textEntryView = inflater.inflate(
				R.layout.configuracion_backsight, null);
		// Set an EditText view to get user input
		final EditText xBS = (EditText) textEntryView
				.findViewById(R.id.xBSeditText);
		final EditText yBS = (EditText) textEntryView
				.findViewById(R.id.yBSeditText);

		alert.setView(textEntryView);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String x = xBS.getText().toString().trim();
				String y = yBS.getText().toString().trim();

				setBSButton(x, y);

			}
		});

		alert.setNeutralButton(getString(R.string.lista),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						listarPCBS();

					}
				});

		alert.setNegativeButton(getString(R.string.cancelar), null);
		alert.show();
	}
	
	/**
	 * Empty height fields count as 0.0. Nothing is stored, sent or opened unless BToothConnect
	 * reports a live link.
	 */
	public void configNXR(View view){
		
				EditText prismAltuET = (EditText) findViewById(R.id.prismAltuEditText);
				EditText instruAltuET = (EditText) findViewById(R.id.instruAltuEditText);
				
				String prismAltu = prismAltuET.getText().toString() ;
				String instruAltu = instruAltuET.getText().toString() ;
				
				if(instruAltu.equals("")){
					instruAltu = "0.0" ;
				}
				if(prismAltu.equals("")){
					prismAltu = "0.0" ;
				}
				
				
				if (BToothConnect.checarComunicacion()) {
					
					// A height that is not a number is reported, and nothing is stored or sent.
					double alturaInstrumento, alturaPrisma;
					try {
						alturaInstrumento = Double.parseDouble(instruAltu);
						alturaPrisma = Double.parseDouble(prismAltu);
					} catch (NumberFormatException e) {
						Toast.makeText(this, getString(R.string.dato_invalido), Toast.LENGTH_SHORT).show();
						return;
					}
					LeeCoordenadas.setAlturaInstrumento(alturaInstrumento);
					LeeCoordenadas.setAlturaPrisma(alturaPrisma);
					
					// The command sent here is whatever the dialogs last produced. If none was
					// confirmed, it is the initial frame.
					BToothConnect.enviar(configurarAngulo);
					Intent intent;
					// "levantamiento" opens the survey screen and clears the scanner's saved-state
					// flag. "escaner" opens the scanner. Any other value opens ReplanteoActivity.
					// The last two clear the survey flag.
					if(modo.equals("levantamiento")){
						intent = new Intent(this, LevantamientoActivity.class);
						MemoriaRam.setActivadoEscaner(false);
					}
					else if(modo.equals("escaner")) {
						intent = new Intent(this, EscanerActivity.class);
						MemoriaRam.setActivadoLevantamiento(false);
					} else {
						intent = new Intent(this, ReplanteoActivity.class);
						MemoriaRam.setActivadoLevantamiento(false);
					} 
					Log.e("Dialog", "Value : " + LeeCoordenadas.getxEstacion()
							+ "," + LeeCoordenadas.getyEstacion() + ","
							+ LeeCoordenadas.getzEstacion());

				
					// Passes the device name on, and EscanerActivity shows it in its header.
					intent.putExtra("dispositivo", nombreDisp);
					startActivity(intent);


				} else {
					Toast.makeText(this, getString(R.string.preparar_equipo),
							Toast.LENGTH_SHORT).show();
				}
		
	}//Fin configNXR
	
	/**
	 * Reuses the backsight layout, which also holds a Z field, and hands all three trimmed values
	 * to setOCCButton.
	 */
	public void configurarOCC(View view) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(getString(R.string.punto_ocupado));

		LayoutInflater inflater = LayoutInflater.from(this);

		View textEntryView = inflater.inflate(
				R.layout.configuracion_backsight, null);
		// Set an EditText view to get user input
		final EditText xBS = (EditText) textEntryView
				.findViewById(R.id.xBSeditText);
		final EditText yBS = (EditText) textEntryView
				.findViewById(R.id.yBSeditText);
		final EditText zBS = (EditText) textEntryView
				.findViewById(R.id.zBSeditText);

		alert.setView(textEntryView);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				String x = xBS.getText().toString().trim();
				String y = yBS.getText().toString().trim();

				String z = zBS.getText().toString().trim();

				setOCCButton(x, y, z);

			}
		});

		alert.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		alert.show();

	}
	
	/**
	 * Blank fields become 0.0, so an empty dialog aims at the origin. The rotation direction comes
	 * from the hrRadio button. On text that is not a number, the toast appears and the assignment
	 * is skipped, so the previous command stays.
	 */
	private void setBSButton(String x , String y){
		
		if(x.equals("")){
			x = "0.0";
		}
		if(y.equals("")){
			y = "0.0";
		}
		
		try {
			configurarAngulo = CalculoBackSight.calcularBSPoint(Double.parseDouble(x), 
					Double.parseDouble(y), 
					Double.parseDouble(xEstacion), 
					Double.parseDouble(yEstacion), anguloRotacion.isChecked());
		} catch (NumberFormatException e) {
			Toast.makeText(this, getString(R.string.dato_invalido), Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Pads the parts before building the command. For example, "5", "7" and "30" become "005",
	 * "07" and "30", and blanks become "000", "00" and "00". Integer.parseInt is used, so only
	 * whole numbers are accepted.
	 */
	private void setHoButton(String grados, String minutos, String segundos) {

		final NumberFormat decimalGrados = new DecimalFormat("000");
		final NumberFormat decimal = new DecimalFormat("00");


		if(grados.equals(""))	{
			grados="0" ;		  
		}     
		if(minutos.equals("")){
			minutos ="0";
		}
		if(segundos.equals("")){
			segundos = "0";
		}
		grados = decimalGrados.format(Integer.parseInt(grados));
		minutos = decimal.format(Integer.parseInt(minutos));
		segundos = decimal.format(Integer.parseInt(segundos));


		// A checked HR radio picks the HR frame builder, and otherwise the HL one.
		configurarAngulo = anguloRotacion.isChecked() ? ConfiguraAngulo.obtenerArregloByteHR(
				grados, minutos, segundos) : ConfiguraAngulo
				.obtenerArregloByteHL(grados, minutos, segundos);

	}

	private void setOCCButton(String x, String y, String z) {

		if(x.equals("")){
			x = "0.0";
		}
		if(y.equals("")){
			y = "0.0";
		}
		if(z.equals("")){
			z = "0.0";
		}

		// All three are read before any is stored, so a coordinate that is not a number is reported
		// and the station stays as it was.
		double xOcupado, yOcupado, zOcupado;
		try {
			xOcupado = Double.parseDouble(x);
			yOcupado = Double.parseDouble(y);
			zOcupado = Double.parseDouble(z);
		} catch (NumberFormatException e) {
			Toast.makeText(this, getString(R.string.dato_invalido), Toast.LENGTH_SHORT).show();
			return;
		}
		LeeCoordenadas.setxEstacion(xOcupado);
		LeeCoordenadas.setyEstacion(yOcupado);
		LeeCoordenadas.setzEstacion(zOcupado);
		// Keeps the text as typed, for example "12.50", for the later backsight calculation. Its
		// value parses to the same number that was just stored.
		xEstacion = x ;
		yEstacion = y ;


	}

	/**
	 * Request code 1 marks the result as the occupied point in onActivityResult.
	 */
	public void listarPC(View view) {

		Intent listarPC = new Intent(this, ListaPuntoControlActivity.class);

		listarPC.putExtra("titulo", getString(R.string.punto_ocupado));

		startActivityForResult(listarPC, 1);

	}
	
	private void listarPCBS(){
		
		Intent listarPC = new Intent(this, ListaPuntoControlActivity.class);
		
		listarPC.putExtra("titulo", getString(R.string.punto_ocupado_bs));
		
		startActivityForResult(listarPC, 2);
	}

	/**
	 * Both list requests return x, y and z as double extras, and a cancelled pick is ignored. Code
	 * 1 replaces the station, including Z. Any other code builds the backsight from the chosen
	 * point's X and Y and drops Z.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			double x = data.getExtras().getDouble("xCoordenada");
			double y = data.getExtras().getDouble("yCoordenada");
			double z = data.getExtras().getDouble("zCoordenada");


			if (requestCode == 1) {

				LeeCoordenadas.setxEstacion(x);
				LeeCoordenadas.setyEstacion(y);
				LeeCoordenadas.setzEstacion(z);
				// String.valueOf turns 100 into "100.0", which setBSButton and the branch below
				// parse back.
				xEstacion = String.valueOf(x);
				yEstacion = String.valueOf(y);



			} else {

				configurarAngulo = CalculoBackSight.calcularBSPoint(x, 
						y, 
						Double.parseDouble(xEstacion), 
						Double.parseDouble(yEstacion), anguloRotacion.isChecked());


			}

		}
	}



}//Fin
