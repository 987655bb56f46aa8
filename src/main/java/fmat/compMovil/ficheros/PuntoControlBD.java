package fmat.compMovil.ficheros;

import java.util.ArrayList;

/**
 * Se guardan los puntoscontol se puede agregarlas, obtenerla, limpiarla
 * Manejar Base de datos con los puntos de control
 */

public class PuntoControlBD {

    private static ArrayList<String> puntos = new ArrayList<>();

    static public void agregarPC(String puntoStr) {
        puntoStr = puntoStr.replace("\n", "");
        puntos.add(puntoStr);
    }

    static public String[] obtenerPC(int posicion) {
        return puntos.get(posicion).split(",");
    }

    static public void quitarPunto(int posicion) {
        puntos.remove(posicion);
    }

    static public void limpiarPuntos() {
        puntos.clear();
    }

    static public ArrayList<String> obtenerTodosPC() {
        return puntos;
    }

    /**
     * Transofrma la base de datos de los puntos control a un texto
     *
     * @return Texto de base de datos
     */
    static public String guardarPuntos() {
        String textoBD = "";
        for (String puntito : puntos)
            textoBD += puntito + "\n";
        return textoBD;
    }

    static public boolean estaVacio() {
        return puntos.isEmpty();
    }
}
