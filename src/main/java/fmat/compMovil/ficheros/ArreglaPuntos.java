package fmat.compMovil.ficheros;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Arregla los puntos recibiodos por el escaner
 */

public class ArreglaPuntos {
    ArrayList<String> puntos = new ArrayList<>();

    /**
     * Arregla el texto de las coordenadas
     *
     * @param texto Coordenadas en una ArrayLis<String>
     * @return Puntos ordenados
     */
    public String arreglarPuntos(ArrayList<String> texto) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat decimal = new DecimalFormat("#0.000", otherSymbols);

        this.puntos = texto;
        String[] partePunto;
        String resultado = "";
        // A point takes two lines, so a single line gives "nada" like an empty list.
        if (texto.size() > 1) {
            String esNorte = puntos.get(1).substring(0, 2);
            int[] arregloEN = new int[]{4, 3};
            if (!esNorte.equals("")) {
                arregloEN[0] = 3;
                arregloEN[1] = 4;
            }

            ArrayList<String> puntosUnidos = unePuntos();
            for (int a = 0; a < puntosUnidos.size(); a++) {
                partePunto = puntosUnidos.get(a).split(",");
                if (partePunto[2].isEmpty())
                    partePunto[2] = "CODE";
                resultado += partePunto[0] + "," + decimal.format(Double.valueOf(partePunto[arregloEN[0]].trim())) + "," + decimal.format(Double.valueOf(partePunto[arregloEN[1]].trim())) +
                        "," + decimal.format(Double.valueOf(partePunto[5].trim())) + "," + partePunto[2] + "\r\n";
            }

        } else {
            if (resultado == "")
                resultado = "nada";
        }
        return resultado;
    }

    /**
     * Crea lineas de texto de las dos coordenadas. esteNorte
     *
     * @return ArrayList<String> punto , este,norte,
     */
    public ArrayList<String> unePuntos() {
        int v = 0;
        ArrayList<String> puntosUnidos = new ArrayList<String>();

        for (int i = 0; i < puntos.size() / 2; i++) {
            String esNorte = puntos.get(v).substring(0, 2);
            if (!esNorte.equals("") && !esNorte.equals("")) {
                puntosUnidos.add(puntos.get(v).substring(3).trim() + "," + puntos.get(v + 1).substring(3).trim());
            }
            v += 2;
        }
        return puntosUnidos;
    }
}
