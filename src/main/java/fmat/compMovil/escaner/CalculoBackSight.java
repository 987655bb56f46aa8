/*
 * Computes the bearing, clockwise from +y, from a station at (xET, yET) to a cone point and
 * encodes it as degrees, minutes and seconds in a ConfiguraAngulo command. The static fields carry
 * state from calcularBSPoint to generarAngulo: angulo holds the angle in radians and hr picks the
 * HR or HL encoding.
 */
package fmat.compMovil.escaner;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CalculoBackSight {
	static double angulo;
	static boolean hr = true;

	public static byte[] calcularBSPoint(double xPuntoCono, double yPuntoCono, double xET, double yET, boolean hr) {
		CalculoBackSight.hr = hr;
		double xPrima = xPuntoCono - xET;
		double yPrima = yPuntoCono - yET;
		// Each quadrant branch offsets atan(|x|/|y|); for example x=-3, y=-3 gives 180+45 = 225
		// degrees, and x=3, y=-3 gives 180-45 = 135.
		if (Math.signum(xPrima) == 1 && Math.signum(yPrima) == 1) {
			angulo = Math.atan(Math.abs(xPrima) / Math.abs(yPrima));
		}
		if (Math.signum(xPrima) == 1 && Math.signum(yPrima) == -1) {
			angulo = Math.toRadians(180) - Math.atan(Math.abs(xPrima) / Math.abs(yPrima));
		}
		if (Math.signum(xPrima) == -1 && Math.signum(yPrima) == 1) {
			angulo = Math.toRadians(360) - Math.atan(Math.abs(xPrima) / Math.abs(yPrima));
		}
		if (Math.signum(xPrima) == -1 && Math.signum(yPrima) == -1) {
			angulo = Math.toRadians(180) + Math.atan(Math.abs(xPrima) / Math.abs(yPrima));
		}
		if (Math.signum(xPrima) == 1 && Math.signum(yPrima) == 0) {
			angulo = Math.toRadians(90);
		}
		if (Math.signum(xPrima) == -1 && Math.signum(yPrima) == 0) {
			angulo = Math.toRadians(270);
		}
		// When both differences are zero no branch matches and angulo keeps the value from the
		// previous call.
		if (Math.signum(xPrima) == 0 && Math.signum(yPrima) == 1) {
			angulo = 0;
		}
		if (Math.signum(xPrima) == 0 && Math.signum(yPrima) == -1) {
			angulo = Math.toRadians(180);
		}
		return generarAngulo();
	}

	private static byte[] generarAngulo() {
		NumberFormat decimalGrados = new DecimalFormat("000");
		NumberFormat decimal = new DecimalFormat("00");
		double previoGrados = Math.toDegrees(angulo);
		// Degrees, minutes and seconds are each truncated, not rounded, e.g. 45.5 degrees becomes
		// 45, 30, 0 and is passed on as "045", "30", "00".
		int grados = (int) previoGrados;
		double previoMinutos = ((previoGrados - grados) * 60);
		int minutos = (int) previoMinutos;
		double previoSegundos = (previoMinutos - minutos) * 60;
		int segundos = (int) previoSegundos;
		System.out.println(grados + " " + minutos + " " + segundos);
		byte[] numeroHexa;
		if (hr) {
			System.out.println("Entro a HR");
			numeroHexa = ConfiguraAngulo.obtenerArregloByteHR(decimalGrados.format(grados), decimal.format(minutos), decimal.format(segundos));
		} else {
			numeroHexa = ConfiguraAngulo.obtenerArregloByteHL(decimalGrados.format(grados), decimal.format(minutos), decimal.format(segundos));
		}
		return numeroHexa;
	}

}
