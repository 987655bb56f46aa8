/*
 * Prints Main's title and then each button in its content view, with its label and whether it is
 * enabled, so a person can see the opening screen without a device.
 */
package com.ixsadex.northdatashare;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import estacion.EstacionTotal;

/**
 * The README's start command: launches Main in Robolectric with the total-station stand-in paired
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void main() {
		EstacionTotal.emparejar(EstacionTotal.NOMBRE);
		Main main = Robolectric.setupActivity(Main.class);
		System.out.println(main.getTitle());
		imprimir(main.findViewById(android.R.id.content));
	}

	/**
	 * Walks the view tree depth-first: a Button prints one line, a ViewGroup recurses into each
	 * child in order, and any other view prints nothing.
	 */
	private static void imprimir(View vista) {
		if (vista instanceof Button) {
			Button boton = (Button) vista;
			System.out.println("[" + boton.getText() + "] " + (boton.isEnabled() ? "habilitado" : "inhabilitado"));
		} else if (vista instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) vista;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				imprimir(grupo.getChildAt(i));
			}
		}
	}
}
