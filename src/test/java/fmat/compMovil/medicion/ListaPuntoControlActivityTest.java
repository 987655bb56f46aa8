package fmat.compMovil.medicion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;

import com.ixsadex.northdatashare.R;
import com.ixsadex.northdatashare.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import estacion.EstacionTotal;
import fmat.compMovil.escaner.LeeCoordenadas;
import fmat.compMovil.ficheros.PuntoControlBD;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListaPuntoControlActivityTest {

	private static ListaPuntoControlActivity elegir(ConfEscanActivity conf, int fila) {
		ListaPuntoControlActivity lista = Usuario.siguiente(conf, ListaPuntoControlActivity.class);
		Usuario.opcion(lista, fila, R.string.seleccionar);
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		Usuario.devolver(conf, lista);
		return lista;
	}

	@Test
	public void eligeEstacionYPuntoAtrasYElimina() throws Exception {
		PuntoControlBD.limpiarPuntos();
		PuntoControlBD.agregarPC("PC1,100.0,200.0,10.0,Code");
		PuntoControlBD.agregarPC("PC2,99.0,199.0,5.0,Code");
		PuntoControlBD.agregarPC("PC3,1.0,1.0,1.0,Code");
		ConfEscanActivity conf = Usuario.abrirConfiguracion(EstacionTotal.NOMBRE, R.id.escanerButton);

		conf.findViewById(R.id.listaOCCButtonbutton).performClick();
		ListaPuntoControlActivity lista = elegir(conf, 0);
		assertEquals(conf.getString(R.string.punto_ocupado), lista.getTitle().toString());
		assertEquals(100, LeeCoordenadas.getxEstacion(), 0);
		assertEquals(200, LeeCoordenadas.getyEstacion(), 0);
		assertEquals(10, LeeCoordenadas.getzEstacion(), 0);

		conf.findViewById(R.id.button2).performClick();
		Usuario.responder(DialogInterface.BUTTON_NEUTRAL);
		lista = elegir(conf, 1);
		assertEquals("\u0002SA2250000\r", Usuario.configurar(conf));

		conf.findViewById(R.id.listaOCCButtonbutton).performClick();
		lista = Usuario.siguiente(conf, ListaPuntoControlActivity.class);
		Usuario.opcion(lista, 2, R.string.seleccionar);
		Usuario.escribir(R.id.xPCeditText, ".");
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(lista.getString(R.string.dato_invalido), ShadowToast.getTextOfLatestToast());
		assertFalse(lista.isFinishing());

		Usuario.opcion(lista, 2, R.string.eliminar);
		Usuario.responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, lista.getListView().getCount());
		assertEquals(Arrays.asList("PC1,100.0,200.0,10.0,Code", "PC2,99.0,199.0,5.0,Code"),
				PuntoControlBD.obtenerTodosPC());
	}
}
