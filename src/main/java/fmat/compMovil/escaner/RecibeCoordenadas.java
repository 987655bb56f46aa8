/*
 * Polls BToothConnect from a background thread, passes each reading through LeeCoordenadas, and
 * publishes the result to the UI thread, where only readings flagged correct are added to the
 * list. `setLista` and `setDispositivo` must be called before the task runs, since
 * `onProgressUpdate` uses both. The loop can be paused, resumed and stopped from other threads
 * through this object's monitor. `medirpunto` is a separate blocking measurement.
 */
package fmat.compMovil.escaner;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixsadex.northdatashare.BToothConnect;

/**
 * Recibe las coordenadas y las muestra en la lista
 * del Escaner.
 * Asynctask, resive coordenadas por bluetooth.
 * Llama la clase que convierte las cadenas de texto. Sirve para escanear
 */

public class RecibeCoordenadas extends AsyncTask< String, String, Integer > {
    private ArrayAdapter<String> lista;
    private String nombreDisp;
    /**
     * `prendido` becomes false only when the "apagon" reading arrives; `parar` and `pausar` are
     * set from the UI thread.
     */
    private boolean prendido = true, parar = false, pausar = false;
    private TextView escanerDisp;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground( String... link ) {
        BToothConnect.enviar( new byte[]{} );
        // Each scan session numbers its points from 1 again.
        LeeCoordenadas.setNumeroNombre( 1 );

        try {
            Thread.sleep( 1000 );
        } catch( InterruptedException e ) {
            e.printStackTrace( );
        }
        while( !parar ) {
            try {
                // A paused loop waits on this task's monitor until `reanudar` or `detener` calls
                // notify.
                synchronized( this ) {
                    if( pausar )
                        wait( );
                }
                Thread.sleep( 500 );
            } catch( InterruptedException e ) {
                e.printStackTrace( );
            }
            // Polls about every 500 ms; the string "apagon" ends the loop and marks the scanner as
            // off.
            String coordenadas = BToothConnect.recibeCoordenadas( );

            // Revisar si se apago el escaner
            if( coordenadas.equals( "apagon" ) ) {
                prendido = false;
                break;
            }

            coordenadas = coordenadas.trim( );
            coordenadas = LeeCoordenadas.convertirCoordenadas( coordenadas );
            // Every result is published, including "nada", and `onProgressUpdate` filters with
            // `getCorrecto`.
            publishProgress( coordenadas );
        }
        BToothConnect.enviar( new byte[]{} );
        if( !prendido )
            publishProgress( "apagon" );
        return 250;
    }

    @Override
    protected void onProgressUpdate( String... values ) {

        if( !prendido )
            escanerDisp.setText( nombreDisp );
        else {
            if( LeeCoordenadas.getCorrecto( ) ) {
                lista.add(values[ 0 ] );
            }
        }
    }

    @Override
    protected void onPostExecute( Integer a ) {
    }

    public void setLista( ArrayAdapter<String> lista ) {
        this.lista = lista;
    }

    public void setDispositivo( TextView escanerDisp, String nombreDisp ) {
        this.nombreDisp = nombreDisp;
        this.escanerDisp = escanerDisp;
    }

    // Matar thread
    public synchronized void detener() {
        // Without notify, a paused loop would never see `parar` and would not exit.
        parar = true;
        notify();
    }

    // Pausar thread
    public synchronized void pausar() {
        pausar = true;
        BToothConnect.enviar( new byte[]{} );
    }

    // Reanudar el thread
    public synchronized void reanudar() {
        pausar = false;
        BToothConnect.enviar( new byte[]{} );
        notify();
    }

    // Medir punto para agregar a la base de datos
    public String[] medirpunto() {
        // Tries up to 5 times, one second apart, and stops at the first reading that converts; it
        // blocks its caller for 1–5 s. Element 0 holds the raw reading and element 1 the converted
        // line, or "nada" after five failures. A success also advances the shared name counter and
        // the last distance.
        BToothConnect.enviar( new byte[]{} );

        String[] array = new String[ 2 ];
        int veces = 0;
        do {
            try {
                Thread.sleep( 1000 );
            } catch( InterruptedException e ) {
                e.printStackTrace( );
            }
            array[ 0 ] = BToothConnect.recibeCoordenadas();
            array[ 1 ] = LeeCoordenadas.convertirCoordenadas( array[ 0 ] );
            veces++;
        } while( array[ 1 ].equals( "nada" ) && veces < 5 );
        BToothConnect.enviar( new byte[]{} );
        return array;
    }
}
