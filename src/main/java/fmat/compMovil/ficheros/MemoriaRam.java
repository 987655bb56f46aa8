/*
 * Keeps the scanner and survey texts and the button states in static fields, so they last as long
 * as the app process and can be shared between screens. The getters return the live lists rather
 * than copies. `limpiarMemoria` empties both lists in place and blanks the button texts, but
 * leaves every boolean flag as it was.
 */
package fmat.compMovil.ficheros;

import java.util.ArrayList;

/**
 * Maneja variables para la memoria ram del telefono
 * Textos de levantamientos y escaner, boton del levantamientos
 */

public class MemoriaRam {
    /**
     * Whichever list is passed to a setter becomes the stored list itself, so later changes on
     * either side are seen by both.
     */
    private static ArrayList<String> textoLevantamiento = new ArrayList<>();
    private static ArrayList<String> textoEscaner = new ArrayList<>();
    /**
     * Saved button labels; an empty string means none is stored.
     */
    private static String empezarBoton = "", pausarBoton = "";
    private static boolean activadoEscaner = false, activadoLevantamiento = false;
    /**
     * Flags only; nothing in this class checks or changes them except the setters.
     */
    private static boolean guardarBotonEsc = false, guardarBotonLev = false, pausarBotonActivado = false;

    public static ArrayList<String> getTextoLevantamiento() {
        return textoLevantamiento;
    }

    public static void setTextoLevantamiento(ArrayList<String> textoLevantamiento) {
        MemoriaRam.textoLevantamiento = textoLevantamiento;
    }

    public static ArrayList<String> getTextoEscaner() {
        return textoEscaner;
    }

    public static void setTextoEscaner(ArrayList<String> textoEscaner) {
        MemoriaRam.textoEscaner = textoEscaner;
    }

    public static String getEmpezarBoton() {
        return empezarBoton;
    }

    public static void setEmpezarBoton(String empezarBoton) {
        MemoriaRam.empezarBoton = empezarBoton;
    }

    public static String getPausarBoton() {
        return pausarBoton;
    }

    public static void setPausarBoton(String pausarBoton) {
        MemoriaRam.pausarBoton = pausarBoton;
    }

    public static boolean isActivadoEscaner() {
        return activadoEscaner;
    }

    public static void setActivadoEscaner(boolean activadoEscaner) {
        MemoriaRam.activadoEscaner = activadoEscaner;
    }

    public static boolean isActivadoLevantamiento() {
        return activadoLevantamiento;
    }

    public static void setActivadoLevantamiento(boolean activadoLevantamiento) {
        MemoriaRam.activadoLevantamiento = activadoLevantamiento;
    }

    public static boolean isGuardarBotonEsc() {
        return guardarBotonEsc;
    }

    public static void setGuardarBotonEsc(boolean guardarBotonEsc) {
        MemoriaRam.guardarBotonEsc = guardarBotonEsc;
    }

    public static boolean isGuardarBotonLev() {
        return guardarBotonLev;
    }

    public static void setGuardarBotonLev(boolean guardarBotonLev) {
        MemoriaRam.guardarBotonLev = guardarBotonLev;
    }

    public static boolean isPausarBotonActivado() {
        return pausarBotonActivado;
    }

    public static void setPausarBotonActivado(boolean pausarBotonActivado) {
        MemoriaRam.pausarBotonActivado = pausarBotonActivado;
    }

    /**
     * Clears through `clear()`, so any list handed out by a getter or passed in by a setter is
     * emptied too.
     */
    public static void limpiarMemoria() {
        textoEscaner.clear();
        textoLevantamiento.clear();
        empezarBoton = "";
        pausarBoton = "";
    }


}
