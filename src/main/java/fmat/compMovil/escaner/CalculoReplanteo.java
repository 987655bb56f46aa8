/*
 * Parses an instrument reading of horizontal angle, zenith angle and slope distance and turns it
 * into x, y, z using the station position and heights from LeeCoordenadas. It compares that point
 * with a target set through the three setters, which must be called before calculaCoordenadas. The
 * getters then give target minus reading for coordinates, angles in degrees and distance.
 */
package fmat.compMovil.escaner;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CalculoReplanteo {
	private double xLeida, yLeida, zLeida, xDif, yDif, zDif, HoLeida, VzLeida, HoDif, VzDif, distanciaLeida, distanciaDif;
	private double xSelec, ySelec, zSelec, HoSelec, VzSelec, distanciaSelec;
	private String coordenadaAnterior = "";
	
	public boolean calculaCoordenadas(String coordenada) {
		boolean funciona = false;
		try {
			// Everything before the first R is dropped; with no R, or a string too short for the
			// fixed slices below, the exception is caught and false is returned.
			coordenada = coordenada.substring(coordenada.indexOf("R"), coordenada.length());
			// Fixed layout after the R: Ho at 2-9 and Vz at 9-16 as DDDMMSS, distance as four
			// integer and three decimal digits at 16-23, so "0012" and "345" give 12.345.
			String distancia = coordenada.substring(16, 20) + "." + coordenada.substring(20, 23);
			double gradosHo = Double.parseDouble(coordenada.substring(2, 5));
			double minutosHo = Double.parseDouble(coordenada.substring(5, 7));
			double segundosHo = Double.parseDouble(coordenada.substring(7, 9));
			double gradosVz = Double.parseDouble(coordenada.substring(9, 12));
			double minutosVz = Double.parseDouble(coordenada.substring(12, 14));
			double segundosVz = Double.parseDouble(coordenada.substring(14, 16));
			HoLeida = convertirDecimal(gradosHo, minutosHo, segundosHo);
			VzLeida = convertirDecimal(gradosVz, minutosVz, segundosVz);
			distanciaLeida = Double.parseDouble(distancia);
			// cos(90°-Vz) equals sin(Vz), so r is the horizontal distance with Vz measured from
			// the zenith; Ho then splits r into x along sin and y along cos.
			double r = distanciaLeida * Math.cos(Math.toRadians(90) - VzLeida);
			xLeida = (Math.sin(HoLeida) * r) + LeeCoordenadas.getxEstacion();
			yLeida = (Math.cos(HoLeida) * r) + LeeCoordenadas.getyEstacion();
			zLeida = (Math.cos(VzLeida) * distanciaLeida) + LeeCoordenadas.getzEstacion() + (LeeCoordenadas.getAlturaInstrumento() - LeeCoordenadas.getAlturaPrisma());
			// Differences are computed only when the trimmed reading differs from
			// coordenadaAnterior.
			if (!coordenadaAnterior.equals(coordenada)) {
				calculaDiferenciaCoordenadas();
				calculaDiferenciaAngulosDist();
			}
			funciona = true;
		} catch (Exception e) {	}
		return funciona;
	}

	private void calculaDiferenciaCoordenadas() {
		xDif = xSelec - xLeida;
		yDif = ySelec - yLeida;
		zDif = zSelec - zLeida;
	}
	
	private void calculaDiferenciaAngulosDist() {
		HoSelec = calculaAHSelecc();
		VzSelec = calculaAVSelecc();
		distanciaSelec = calculaDistanciaSelecc();
		// The selected angles are in degrees while the read ones are in radians, hence the
		// conversion before subtracting.
		HoDif = HoSelec - Math.toDegrees(HoLeida);
		VzDif = VzSelec - Math.toDegrees(VzLeida);
		distanciaDif = distanciaSelec - distanciaLeida;
	}
	
	/**
	 * Returns degrees clockwise from +y. For example, xPrima=1, yPrima=-1 gives 45+90 = 135. A
	 * target exactly at the station gives 360.
	 */
	private double calculaAHSelecc() {
		double xPrima = xSelec - LeeCoordenadas.getxEstacion();
		double yPrima = ySelec - LeeCoordenadas.getyEstacion();
		double ho;
		if (Math.signum(xPrima) == 1 && Math.signum(yPrima) == 1) {
			ho = Math.toDegrees(Math.atan(xPrima / yPrima));
		} else if (Math.signum(xPrima) == 1 && Math.signum(yPrima) == -1) {
			ho = (Math.toDegrees(Math.atan(Math.abs(yPrima / xPrima))) + 90);
		} else if (Math.signum(xPrima) == -1 && Math.signum(yPrima) == -1) {
			// For example xPrima=-1, yPrima=-1 gives 45+180 = 225, and xPrima=-1, yPrima=1 gives
			// 45+270 = 315.
			ho = (Math.toDegrees(Math.atan(xPrima / yPrima)) + 180);
		} else if (Math.signum(xPrima) == -1 && Math.signum(yPrima) == 1) {
			ho = (Math.toDegrees(Math.atan(Math.abs(yPrima / xPrima))) + 270);
		} else if (Math.signum(xPrima) == 1 && Math.signum(yPrima) == 0) {
			ho = 90;
		} else if (Math.signum(xPrima) == -1 && Math.signum(yPrima) == 0) {
			ho = 270;
		} else if (Math.signum(xPrima) == 0 && Math.signum(yPrima) == 1) {
			ho = 0;
		} else if (Math.signum(xPrima) == 0 && Math.signum(yPrima) == -1) {
			ho = 180;
		} else {
			ho = 360;
		}
		return ho;
	}

	/**
	 * Zenith angle in degrees to the target after removing the instrument-minus-prism height: at
	 * horizontal distance 10, a target 10 above gives 45 and 10 below gives 90+45 = 135.
	 */
	private double calculaAVSelecc() {
		double zAux = (zSelec) - (LeeCoordenadas.getAlturaInstrumento() - LeeCoordenadas.getAlturaPrisma());
		double xCuadrado = Math.pow(xSelec - LeeCoordenadas.getxEstacion(), 2);
		double yCuadrado = Math.pow(ySelec - LeeCoordenadas.getyEstacion(), 2);
		double distanciaHorizontal = Math.sqrt(xCuadrado + yCuadrado);
		double zPrima = zAux - LeeCoordenadas.getzEstacion();
		double anguloDesdeVertical = Math.atan(Math.abs(distanciaHorizontal / zPrima));
		double anguloDesdeHorizontal = Math.atan(Math.abs(zPrima / distanciaHorizontal));
		double vz;
		if (zAux > LeeCoordenadas.getzEstacion()) {
			vz = Math.abs(Math.toDegrees(anguloDesdeVertical));
		} else if (zAux < LeeCoordenadas.getzEstacion()) {
			vz = Math.abs(Math.toDegrees(anguloDesdeHorizontal) + 90);
		} else if (zAux == LeeCoordenadas.getzEstacion()) {
			vz = 90;
		} else {
			// Reached only when no comparison holds, as with a NaN height.
			vz = Math.toDegrees(anguloDesdeVertical);
		}
		return vz;
	}

	/**
	 * Slope distance from station to target, with the same height adjustment as calculaAVSelecc.
	 */
	private double calculaDistanciaSelecc() {
		double zAux = (zSelec) - (LeeCoordenadas.getAlturaInstrumento() - LeeCoordenadas.getAlturaPrisma());
		double xCuadrado = Math.pow(xSelec - LeeCoordenadas.getxEstacion(), 2);
		double yCuadrado = Math.pow(ySelec - LeeCoordenadas.getyEstacion(), 2);
		double zCuadrado = Math.pow(zAux - LeeCoordenadas.getzEstacion(), 2);
		return Math.sqrt(xCuadrado + yCuadrado + zCuadrado);
	}

	/**
	 * Formats decimal degrees as D°MM'SS", truncating each part, e.g. 12.9999 gives 12°59'59".
	 */
	public String convertirGrados(double angulo) {
		NumberFormat decimal = new DecimalFormat("00");
		int grados;
		grados = (int) angulo;
		double previoMinutos = ((angulo - grados) * 60);
		int minutos = (int) previoMinutos;
		double previoSegundos = (previoMinutos - minutos) * 60;
		int segundos = (int) previoSegundos;
		return grados + "°" + decimal.format(minutos) + "'" + decimal.format(segundos) + "\"";
	}

	/**
	 * Returns radians; for example 10°30'36" gives 10 + 1836/3600 = 10.51 degrees before
	 * conversion.
	 */
	private Double convertirDecimal(double grados, double minutos, double segundos) {
		double decimalGrados = 0, previo = 0;
		previo = (minutos * 60 + segundos) / 3600;
		decimalGrados = grados + previo;
		return Math.toRadians(decimalGrados);
	}

	public void setxSelec(double xSelec) {
		this.xSelec = xSelec;
	}

	public void setySelec(double ySelec) {
		this.ySelec = ySelec;
	}

	public void setzSelec(double zSelec) {
		this.zSelec = zSelec;
	}

	public double getxDif() {
		return xDif;
	}

	public double getyDif() {
		return yDif;
	}

	public double getzDif() {
		return zDif;
	}

	public double getHoDif() {
		return HoDif;
	}

	public double getVzDif() {
		return VzDif;
	}

	public double getDistanciaDif() {
		return distanciaDif;
	}
}
