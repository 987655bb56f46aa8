package com.ixsadex.northdatashare;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla "Acerca de", abierta desde el menu acercaMenu de Main.
 */
public class Acerca extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acercade);
	}
}
