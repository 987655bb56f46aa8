/*
 * Builds an 11-byte command holding an angle as seven ASCII digits, three for degrees and two each
 * for minutes and seconds, between fixed header bytes and a trailing CR. Every call rewrites and
 * returns the same static array. HR writes the angle as given; HL writes its complement to 360
 * degrees.
 */
package fmat.compMovil.escaner;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ConfiguraAngulo {
	static byte[] numeroHexa = new byte[11];
	static int inicioNumeroHexa = 0;
	
	// Bytes fijos del comando: STX, 'S', 'A' al inicio y CR al final
	static {
		numeroHexa[0] = (byte) 0x02;
		numeroHexa[1] = (byte) 0x53;
		numeroHexa[2] = (byte) 0x41;
		numeroHexa[10] = (byte) 0x0D;
	}
	
	public static byte[] obtenerArregloByteHR(String grados, String minutos, String segundos) {
		// Writing starts at index 9 and moves left, so "123", "45", "06" puts digits 1234506 at
		// indices 3 to 9.
		inicioNumeroHexa = 9;
		separaDigitos(segundos);
		separaDigitos(minutos);
		separaDigitos(grados);
		return numeroHexa;
	}

	public static byte[] obtenerArregloByteHL(String grados, String minutos, String segundos) {
		double gradosDouble = Double.parseDouble(grados);
		double minutosDouble = Double.parseDouble(minutos);
		double segundosDouble = Double.parseDouble(segundos);
		obtenerComplemento(gradosDouble, minutosDouble, segundosDouble);
		return numeroHexa;
	}

	private static void obtenerComplemento(double grados, double minutos, double segundos) {
		double gradosDecimales = 0, previo = 0;
		previo = (minutos * 60 + segundos) / 3600;
		gradosDecimales = grados + previo;
		double gradosResta = Math.toRadians(360)-Math.toRadians(gradosDecimales);
		convertirGrados(gradosResta);
	}

	private static void convertirGrados(double angulo) {
		NumberFormat decimalGrados = new DecimalFormat("000");
		NumberFormat decimal = new DecimalFormat("00");
		// Adding half a second before truncating rounds to the nearest second, so a complement
		// computed as 269.99999 degrees still encodes 270°00'00".
		double previoGrados = Math.toDegrees(angulo) + 0.5 / 3600;
		int grados = (int) previoGrados;
		double previoMinutos = ((previoGrados - grados) * 60);
		int minutos = (int) previoMinutos;
		double previoSegundos = (previoMinutos - minutos) * 60;
		int segundos = (int) previoSegundos;
		inicioNumeroHexa = 9;
		separaDigitos(decimal.format(segundos));
		separaDigitos(decimal.format(minutos));
		separaDigitos(decimalGrados.format(grados));
	}

	public static void separaDigitos(String numero) {
		// Digits come from the parsed value, last one first, while the string length sets how many
		// are written, so leading zeros are kept.
		int aux = Integer.parseInt(numero);
		for (int i = 0; i < numero.length(); i++) {
			numeroHexa[inicioNumeroHexa] = (byte) convertirHexa((aux % 10));
			inicioNumeroHexa--;
			aux = aux / 10;
		}
	}

	/**
	 * Maps a digit 0-9 to its ASCII character; any other value is returned unchanged.
	 */
	public static int convertirHexa(int numero) {
		switch (numero) {
		case 0:
			numero = 0x30;
			break;
		case 1:
			numero = 0x31;
			break;
		case 2:
			numero = 0x32;
			break;
		case 3:
			numero = 0x33;
			break;
		case 4:
			numero = 0x34;
			break;
		case 5:
			numero = 0x35;
			break;
		case 6:
			numero = 0x36;
			break;
		case 7:
			numero = 0x37;
			break;
		case 8:
			numero = 0x38;
			break;
		case 9:
			numero = 0x39;
			break;
		}
		return numero;
	}

}
