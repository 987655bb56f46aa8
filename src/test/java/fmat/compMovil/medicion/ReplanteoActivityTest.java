/*
 * Checks the stakeout screen. With a coordinate missing, a click only raises faltan_datos and
 * leaves the results empty. A bare minus sign raises dato_invalido. With all three coordinates and
 * a reading from EstacionTotal, the screen fills six difference fields, each with a direction
 * arrow.
 */
package fmat.compMovil.medicion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixsadex.northdatashare.R;
import com.ixsadex.northdatashare.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import estacion.EstacionTotal;

@RunWith(RobolectricTestRunner.class)
public class ReplanteoActivityTest {

	private static EditText campo(ReplanteoActivity replanteo, int id) {
		return (EditText) replanteo.findViewById(id);
	}

	/**
	 * Checks both the shown text and which drawable resource the field's right-hand compound
	 * drawable was built from; Android orders that array left, top, right, bottom, so index 2 is
	 * the right one.
	 */
	private static void assertDiferencia(ReplanteoActivity replanteo, int id, String texto, int flecha) {
		assertEquals(texto, campo(replanteo, id).getText().toString());
		assertEquals(flecha, shadowOf(campo(replanteo, id).getCompoundDrawables()[2]).getCreatedFromResId());
	}

	@Test
	public void muestraLasSeisDiferenciasConSusFlechas() throws Exception {
		ReplanteoActivity replanteo = Usuario.medir(R.id.stakebutton, ReplanteoActivity.class);
		campo(replanteo, R.id.xSelecET).setText("110");
		campo(replanteo, R.id.ySelecET).setText("205");
		replanteo.findViewById(R.id.medirbutton).performClick();
		assertEquals(replanteo.getString(R.string.faltan_datos), ShadowToast.getTextOfLatestToast());
		// An empty result field shows that nothing was computed from the incomplete input.
		assertEquals("", campo(replanteo, R.id.xCalcET).getText().toString());

		campo(replanteo, R.id.zSelecET).setText("-");
		replanteo.findViewById(R.id.medirbutton).performClick();
		assertEquals(replanteo.getString(R.string.dato_invalido), ShadowToast.getTextOfLatestToast());

		campo(replanteo, R.id.zSelecET).setText("12");
		// join makes sure the whole reading has been written before the click measures.
		EstacionTotal.enviar(Usuario.lectura("0450000", "0900000", "0010000")).join();
		replanteo.findViewById(R.id.medirbutton).performClick();
		assertDiferencia(replanteo, R.id.xCalcET, "2.929", R.drawable.arrow_right_16);
		assertDiferencia(replanteo, R.id.yCalcET, "2.071", R.drawable.arrow_down_16);
		assertDiferencia(replanteo, R.id.zCalcET, "2.000", R.drawable.arrow_up_16);
		assertDiferencia(replanteo, R.id.HoCalcET, "18°26'05\"", R.drawable.arrow_right_16);
		assertDiferencia(replanteo, R.id.VzCalcET, "10°08'31\"", R.drawable.arrow_up_16);
		assertDiferencia(replanteo, R.id.distCalcET, "1.358", R.drawable.arrow_up_16);
	}
}
