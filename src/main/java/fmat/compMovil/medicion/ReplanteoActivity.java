/*
 * Runs a stakeout screen that measures how far the instrument's current reading lies from a target
 * point the user types in. medir checks that x, y and z are all filled in. calculo then parses
 * them into a fresh CalculoReplanteo, takes one reading with RecibeCoordenadas and passes its
 * first field to calculaCoordenadas. On success, resultados shows each difference as a magnitude
 * and uses an arrow icon to show its sign.
 */
package fmat.compMovil.medicion;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixsadex.northdatashare.R;

import fmat.compMovil.escaner.CalculoReplanteo;
import fmat.compMovil.escaner.RecibeCoordenadas;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ReplanteoActivity extends Activity {
	/**
	 * These six fields receive the results; each is filled only by resultados.
	 */
	EditText					xCalcET, yCalcET, zCalcET, HoCalcET, VzCalcET, distCalcET;
	private Drawable			arrowUp, arrowDown, arrowLeft, arrowRight;
	private CalculoReplanteo	calculoReplanteo;
	/**
	 * These fields are set by medir and read by calculo, so calculo must always run after them in
	 * the same tap.
	 */
	private String				xSelecString, ySelecString, zSelecString;
	private DecimalFormat		decimal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.replanteo);

		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
		// The separator is forced to '.' whatever the locale, so that 1.23456 shows as "1.235" and
		// never as "1,235".
		otherSymbols.setDecimalSeparator('.');
		decimal = new DecimalFormat("#0.000", otherSymbols);

		xCalcET = (EditText) findViewById(R.id.xCalcET);
		yCalcET = (EditText) findViewById(R.id.yCalcET);
		zCalcET = (EditText) findViewById(R.id.zCalcET);
		HoCalcET = (EditText) findViewById(R.id.HoCalcET);
		VzCalcET = (EditText) findViewById(R.id.VzCalcET);
		distCalcET = (EditText) findViewById(R.id.distCalcET);

		arrowUp = getResources().getDrawable(R.drawable.arrow_up_16);
		arrowDown = getResources().getDrawable(R.drawable.arrow_down_16);
		arrowLeft = getResources().getDrawable(R.drawable.arrow_left);
		arrowRight = getResources().getDrawable(R.drawable.arrow_right_16);
	}

	public void medir(View v) {
		boolean valido = true;
		EditText xSelecET = (EditText) findViewById(R.id.xSelecET);
		EditText ySelecET = (EditText) findViewById(R.id.ySelecET);
		EditText zSelecET = (EditText) findViewById(R.id.zSelecET);

		xSelecString = xSelecET.getText().toString();
		ySelecString = ySelecET.getText().toString();
		zSelecString = zSelecET.getText().toString();

		// Blank fields are caught here before any parsing; text that is not a number is caught
		// later in calculo.
		if (xSelecString.equals("") || ySelecString.equals("") || zSelecString.equals("")) {
			valido = false;
			Toast.makeText(this, getString(R.string.faltan_datos), Toast.LENGTH_SHORT).show();
		}

		if (valido) {
			calculo();
		}
	}

	private void calculo() {
		calculoReplanteo = new CalculoReplanteo();
		// A target that is not a number, such as a lone sign, is reported and nothing is measured.
		try {
			calculoReplanteo.setxSelec(Double.parseDouble(xSelecString));
			calculoReplanteo.setySelec(Double.parseDouble(ySelecString));
			calculoReplanteo.setzSelec(Double.parseDouble(zSelecString));
		} catch (NumberFormatException e) {
			Toast.makeText(this, getString(R.string.dato_invalido), Toast.LENGTH_SHORT).show();
			return;
		}

		RecibeCoordenadas recibeCoordenadas = new RecibeCoordenadas();
		String[] punto = recibeCoordenadas.medirpunto();
		// This uses element 0 of the reading, trimmed, whereas the survey screen lists element 1.
		// A false result leaves the earlier results on screen and shows a retry message.
		boolean exito = calculoReplanteo.calculaCoordenadas(punto[0].trim());
		if (exito) {
			resultados();
		} else {
			Toast.makeText(ReplanteoActivity.this, "Intetar de nuevo", Toast.LENGTH_LONG).show();
		}
	}

	private void resultados() {
		double xDif, yDif, zDif, HoDif, VzDif, distDif;

		xDif = calculoReplanteo.getxDif();
		yDif = calculoReplanteo.getyDif();
		zDif = calculoReplanteo.getzDif();
		HoDif = calculoReplanteo.getHoDif();
		VzDif = calculoReplanteo.getVzDif();
		distDif = calculoReplanteo.getDistanciaDif();

		// Only magnitudes are shown; for example, an xDif of -0.25 appears as "0.250", and its
		// sign is carried by the arrow set below.
		xCalcET.setText(decimal.format(Math.abs(xDif)));
		yCalcET.setText(decimal.format(Math.abs(yDif)));
		zCalcET.setText(decimal.format(Math.abs(zDif)));
		HoCalcET.setText(calculoReplanteo.convertirGrados(Math.abs(HoDif)));
		VzCalcET.setText(calculoReplanteo.convertirGrados(Math.abs(VzDif)));
		distCalcET.setText(decimal.format(Math.abs(distDif)));

		configuraResultadoCoordenadas(xCalcET, xDif, arrowRight, arrowLeft);
		configuraResultadoCoordenadas(yCalcET, yDif, arrowUp, arrowDown);
		configuraResultadoCoordenadas(zCalcET, zDif, arrowUp, arrowDown);
		configuraResultadoCoordenadas(HoCalcET, HoDif, arrowRight, arrowLeft);
		// The vertical angle uses the reverse icon pair, so a positive difference shows the down
		// arrow.
		configuraResultadoCoordenadas(VzCalcET, VzDif, arrowDown, arrowUp);
		configuraResultadoCoordenadas(distCalcET, distDif, arrowUp, arrowDown);
	}

	private void configuraResultadoCoordenadas(EditText etiqueta, double valor, Drawable derecha,
			Drawable izquierda) {
		// Zero is not positive, so an exact match shows the second icon. The icon goes in the
		// right-hand position and clears any others.
		if (valor > 0) {
			etiqueta.setCompoundDrawablesWithIntrinsicBounds(null, null, derecha, null);
		} else {
			etiqueta.setCompoundDrawablesWithIntrinsicBounds(null, null, izquierda, null);
		}
	}

}
