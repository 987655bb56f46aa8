/*
 * Turns one fixed-width raw scanner reading into a text line "name+number,x,y,z,code". It cuts the
 * reading into two angles and a slope distance, converts the angles to radians, and uses
 * right-triangle trigonometry to place the point relative to the station. All state is static and
 * shared by every caller: the station coordinates and heights, the point name and counter, the
 * last accepted distance and the `correcto` flag. Callers set the station values first, call
 * `convertirCoordenadas`, and then read `getCorrecto`, which only describes the most recent call.
 */
package fmat.compMovil.escaner;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Transforma las coordenadas recicvidas por el escaner en formate leible. En X,Y,Z,textoPC
 */

public class LeeCoordenadas {
    /**
     * Prefix and trailing code of each output line; the prefix is followed by the running counter
     * in `numeroNombre`.
     */
    private static String nombrePunto = "Point";
    private static int numeroNombre = 1;
    private static String codigoPunto = "Code";
    /**
     * Station position and heights come from the setters, while `distanciaAnterior` holds the last
     * accepted distance; since it starts at 0, a first reading with distance 0 is rejected.
     */
    private static double xEstacion = 0,
            yEstacion = 0,
            zEstacion = 0,
            distanciaAnterior = 0,
            alturaPrisma = 0,
            alturaInstrumento = 0;
    /**
     * Result of the last `convertirCoordenadas` call, read by `RecibeCoordenadas` to decide
     * whether to show a line.
     */
    private static boolean correcto = false;

    /**
     * Transforma las coordenadas recibidas por el escaner en las coordenadas leibles
     *
     * @param coordenadas Coordenadas en crudo recibidas del escaner
     * @return Coordenadas leibles si funciona, "nada" si no
     */
    public static String convertirCoordenadas(String coordenadas) {
        // Desotrucutar en partes
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        // Forces a dot as the decimal separator in every locale, so a decimal comma never mixes
        // with the field commas of the output line.
        otherSymbols.setDecimalSeparator('.');
        // At least one integer digit and exactly three decimals, so 5.5 becomes "5.500".
        DecimalFormat decimal = new DecimalFormat("#0.000", otherSymbols);

        try {
            String lectura = coordenadas.substring(coordenadas.indexOf(""), coordenadas.length());
            // Distance digits sit at offsets 16–19 and 20–22 with a dot inserted between them; for
            // example "0123" and "456" give "0123.456", parsed as 123.456.
            String distancia = lectura.substring(16, 20) + "." + lectura.substring(20, 23);
            // Each angle is a DDDMMSS block: horizontal at offsets 2–8, vertical at 9–15; a
            // reading shorter than 23 characters throws here and ends in "nada".
            double horizontalSeg = Double.parseDouble(lectura.substring(7, 9));
            double horizontal = Double.parseDouble(lectura.substring(2, 5));
            double horizontalMin = Double.parseDouble(lectura.substring(5, 7));
            double verticalSeg = Double.parseDouble(lectura.substring(14, 16));
            double vertical = Double.parseDouble(lectura.substring(9, 12));
            double verticalMin = Double.parseDouble(lectura.substring(12, 14));

            // convertira segundo s a minutos y estos a grados
            Double horizontalGrados = convertirDecimal(horizontal, horizontalMin, horizontalSeg);
            // For example 090°00'00" gives convertirDecimal(90, 0, 0) = 90°, about 1.5708 rad.
            Double verticalGrados = convertirDecimal(vertical, verticalMin, verticalSeg);
            // Distancia medida por el escaner
            double dtp = Double.parseDouble(distancia);
            // cateo de 2 triangulos rectangulos para calcular las coordenadas
            dtp = dtp * Math.cos(Math.toRadians(90.00) - verticalGrados);
            // The horizontal angle is measured from the Y axis toward X, so sin gives the X offset
            // and cos gives the Y offset from the station.
            double x = Math.sin(horizontalGrados) * dtp + xEstacion;
            double y = Math.cos(horizontalGrados) * dtp + yEstacion;
            // Height uses the unreduced slope distance times cos(v), plus the station Z, plus
            // instrument height minus prism height.
            double z = Math.cos(verticalGrados) * Double.parseDouble(distancia) + zEstacion + (alturaInstrumento - alturaPrisma);
            String xS = decimal.format(x);
            String yS = decimal.format(y);
            String zS = decimal.format(z);
            Log.e("pruebas","------------------------------------------------------------------------------");
            Log.e("pruebas",""+lectura.substring(2,9)+""+lectura.substring(9,16)+""+distancia);
            Log.e("pruebas","Calculo dtp = "+Double.parseDouble(distancia)+" * " + "cos("+Math.toRadians(90.00)+" - "+verticalGrados +")");
            Log.e("pruebas","\nCalculo x = (" + dtp + "" + horizontalGrados + ")) + " +xEstacion+"  = "+xS);
            Log.e("pruebas","Calculo y = (" + dtp + " * cos("+ horizontalGrados+ ")) + " +yEstacion+"  = "+yS);
            Log.e("pruebas","Calculo z = cos("+verticalGrados +") * " +Double.parseDouble(distancia)+ ") + " +zEstacion+" + (" +alturaInstrumento  + " - " + alturaPrisma +")  = "+zS);

            Log.e("pruebas","Distancia : " + Double.parseDouble(distancia)+" Distancia Anterior : "+distanciaAnterior);
            // A reading whose distance equals the last accepted one counts as a repeat and falls
            // through to "nada".
            if (Double.parseDouble(distancia) != distanciaAnterior) {
                // Post-increment: the first accepted point is named with 1 and the counter moves
                // on to 2.
                String coordenadasLe = "" + nombrePunto + numeroNombre++ +
                        "," + xS + "," + yS + "," + zS + "," + codigoPunto;
                distanciaAnterior = Double.parseDouble(distancia);
                setCorrecto(true);
                return coordenadasLe;
            }
        } catch (Exception e) {
            // Any parse or index failure, including a null input, is only logged and then treated
            // as no point.
            Log.e("Esperando Puntos", "" + "Exception : " + e);
        }
        // Reached on both failure and repeat, so the flag stays false for any call that returns
        // "nada".
        setCorrecto(false);
        return "nada";
    }

    /**
     * Convierte de grados, minutos y segundos a grados decimal. Tambien a radianes
     *
     * @param grados   Parte de los grados
     * @param minutos  Parte de los minutos
     * @param segundos Parte de los segundos
     * @return El angulo en radianes
     */
    private static Double convertirDecimal(double grados, double minutos, double segundos) {
        // Minutes become seconds, and total seconds divided by 3600 give the fractional degrees;
        // 45°30'00" gives 45 + 1800/3600 = 45.5.
        double decimal = grados + ((minutos * 60 + segundos) / 3600.0);
        return Math.toRadians(decimal);
    }

    /**
     * Changing the name restarts the numbering at 1.
     */
    public static void setNombrePunto(String nombrePunto) {
        LeeCoordenadas.nombrePunto = nombrePunto;
        numeroNombre = 1;
    }

    public static void setxEstacion(double xEstacion) {
        LeeCoordenadas.xEstacion = xEstacion;
    }

    public static void setyEstacion(double yEstacion) {
        LeeCoordenadas.yEstacion = yEstacion;
    }

    public static void setzEstacion(double zEstacion) {
        LeeCoordenadas.zEstacion = zEstacion;
    }

    public static void setAlturaPrisma(double alturaPrisma) {
        LeeCoordenadas.alturaPrisma = alturaPrisma;
    }

    public static void setAlturaInstrumento(double alturaInstrumento) {
        LeeCoordenadas.alturaInstrumento = alturaInstrumento;
    }

    public static double getxEstacion() {
        return xEstacion;
    }

    public static double getyEstacion() {
        return yEstacion;
    }

    public static double getzEstacion() {
        return zEstacion;
    }

    public static double getAlturaPrisma() {
        return alturaPrisma;
    }

    public static double getAlturaInstrumento() {
        return alturaInstrumento;
    }

    public static boolean getCorrecto() {
        return correcto;
    }

    /**
     * Only the converter sets the flag; outside classes can only read it.
     */
    private static void setCorrecto(boolean correcto) {
        LeeCoordenadas.correcto = correcto;
    }

    /**
     * Lets a scan session restart numbering without changing the name.
     */
    public static void setNumeroNombre(int numeroNombre) {
        LeeCoordenadas.numeroNombre = numeroNombre;
    }
}
