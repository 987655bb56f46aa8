package fmat.compMovil.medicion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixsadex.northdatashare.R;
import com.ixsadex.northdatashare.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import estacion.EstacionTotal;
import fmat.compMovil.escaner.LeeCoordenadas;

@RunWith(RobolectricTestRunner.class)
public class ConfEscanActivityTest {

	private static void anguloHorizontal(ConfEscanActivity conf, String grados, String minutos, String segundos) {
		conf.findViewById(R.id.enlacebutton).performClick();
		Usuario.escribir(R.id.gradosHoEditText, grados);
		Usuario.escribir(R.id.minutosHoEditText, minutos);
		Usuario.escribir(R.id.segundosHoEditText, segundos);
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void otroDispositivoNoDejaConfigurar() throws Exception {
		ConfEscanActivity conf = Usuario.abrirConfiguracion("OTRO", R.id.escanerButton);

		assertFalse(conf.findViewById(R.id.button3).isEnabled());
		assertEquals(conf.getString(R.string.sincronizar), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void configuraAlturasEstacionYPuntoAtras() throws Exception {
		ConfEscanActivity conf = Usuario.abrirConfiguracion(EstacionTotal.NOMBRE, R.id.escanerButton);
		// Lo que no es un numero se avisa y no se toma.
		((EditText) conf.findViewById(R.id.instruAltuEditText)).setText(".");
		assertEquals("", Usuario.configurar(conf));
		assertEquals(conf.getString(R.string.dato_invalido), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(conf).getNextStartedActivity());
		conf.findViewById(R.id.occButton).performClick();
		Usuario.escribir(R.id.xBSeditText, "-");
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		conf.findViewById(R.id.button2).performClick();
		Usuario.escribir(R.id.xBSeditText, ".");
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(conf.getString(R.string.dato_invalido), ShadowToast.getTextOfLatestToast());

		((EditText) conf.findViewById(R.id.instruAltuEditText)).setText("1.5");
		((EditText) conf.findViewById(R.id.prismAltuEditText)).setText("1.2");
		Usuario.ocupar(conf);
		conf.findViewById(R.id.button2).performClick();
		Usuario.escribir(R.id.xBSeditText, "101");
		Usuario.escribir(R.id.yBSeditText, "199");
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);

		assertEquals("\u0002SA1350000\r", Usuario.configurar(conf));
		assertEquals(1.5, LeeCoordenadas.getAlturaInstrumento(), 0);
		assertEquals(1.2, LeeCoordenadas.getAlturaPrisma(), 0);
		assertEquals(100, LeeCoordenadas.getxEstacion(), 0);
		assertEquals(200, LeeCoordenadas.getyEstacion(), 0);
		assertEquals(10, LeeCoordenadas.getzEstacion(), 0);
		assertEquals(EstacionTotal.NOMBRE, Usuario.abierta(conf, EscanerActivity.class).getStringExtra("dispositivo"));
	}

	@Test
	public void anguloHorizontalHrYHl() throws Exception {
		ConfEscanActivity conf = Usuario.abrirConfiguracion(EstacionTotal.NOMBRE, R.id.levantamientoButton);
		anguloHorizontal(conf, "45", "30", "15");
		assertEquals("\u0002SA0453015\r", Usuario.configurar(conf));
		Usuario.abierta(conf, LevantamientoActivity.class);

		conf = Usuario.abrirConfiguracion(EstacionTotal.NOMBRE, R.id.stakebutton);
		conf.findViewById(R.id.hlRadio).performClick();
		anguloHorizontal(conf, "12", "00", "01");
		assertEquals("\u0002SA3475959\r", Usuario.configurar(conf));
		Usuario.abierta(conf, ReplanteoActivity.class);
	}

	@Test
	public void equipoCalladoNoAbreNada() throws Exception {
		ConfEscanActivity conf = Usuario.abrirConfiguracion(EstacionTotal.NOMBRE, R.id.escanerButton);
		conf.findViewById(R.id.button3).performClick();

		assertEquals(conf.getString(R.string.preparar_equipo), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(conf).getNextStartedActivity());
	}
}
