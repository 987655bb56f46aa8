/*
 * Keeps one Bluetooth RFCOMM link in static fields that every caller shares. conectar opens the
 * socket by trying channels in turn and stores the socket's input and output streams, and the
 * other methods then read from or write to those streams. So conectar must succeed before enviar,
 * checarComunicacion or recibeCoordenadas are called. recibir reads text lines until the sender
 * goes quiet and hands them to ArreglaPuntos, while recibeCoordenadas reads one fixed 26-byte
 * record. Failures are printed and turned into false or the marker strings "nada" and "apagon".
 */
package com.ixsadex.northdatashare;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import fmat.compMovil.ficheros.ArreglaPuntos;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OptionalDataException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class BToothConnect{
	
	private static BluetoothAdapter mBluetoothAdapter = null;
    private static InputStream entrada = null;
	private static OutputStream salida = null;
	private static BluetoothDevice deviceSrv = null;
    private static BluetoothSocket socket = null;

    
    // Tries RFCOMM channels 1..30 until one connects
    public static boolean conectar(BluetoothDevice server){
    	
    	// canal goes up by one after each attempt, so channels 1 to 30 are tried: when channel 30
    	// fails, canal is 31 and the method returns false.
    	int canal=1;
		while (true){
    	BluetoothSocket tmp=null;
   	 	deviceSrv = server;
    	try 
    	{
    	Method connect;
		// createRfcommSocket(int) is found by reflection so the channel number can be given
		// directly; if the lookup or the call fails, tmp stays null.
		connect = deviceSrv.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
    	
			try 
			{
				tmp =(BluetoothSocket) connect.invoke(deviceSrv, canal);
			}
			catch (IllegalArgumentException e) 
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} 
		catch (SecurityException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchMethodException e) 
		{
			e.printStackTrace();
		}
    	socket=tmp;	
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        canal++;
        // A channel whose socket could not be created counts as one that did not connect.
        if (socket == null)
        {
        	if (canal >= 31) return false;
        	continue;
        }
        try
         {
        	socket.connect();
        	mBluetoothAdapter.cancelDiscovery();
        	obtenerFlujos();
        	return true;
        } 
        catch (IOException e)
          {
        	try 
        	{
				// The failed socket is closed before the next channel is tried, and any error
				// while closing is ignored.
				socket.close();
			} 
        	catch (IOException e2) 
				{
				}
        	if (canal >= 31)
        	{
        		return false;
        	}
           }
		}
    }
    
    /**
     * Puts the current socket's streams into the shared fields; conectar and recibir ignore the
     * status string it returns.
     */
    private static String obtenerFlujos(){
        String cont = "";
        try 
        {
        entrada = socket.getInputStream();
            salida = socket.getOutputStream();
            cont= "obtuvo flujos bien";
        } catch (IOException e)
          {
        	cont = "" + e;
          }
          return cont;
    }

    public static String recibir()
    {
    	ArrayList<String> puntos = new ArrayList<String>();
        byte[] mBytesIn = new byte[1];
        String linea = "";
        String msgIn = "";   
	    int i =0;
	        obtenerFlujos();      
	        try {
				// Polls every 500 ms, up to 20 times (about 10 seconds), for the first byte; if
				// none arrives, the result is "nada".
				while (entrada.available()==0 && i<20) 
				{
					
					try {
						Thread.sleep(500);
						i++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (i==20) return "nada";
				else
				while(true)
				{
				// Bytes are read one at a time, and each is appended to linea on the next pass; a
				// "\n" ends the line, which is stored with CR and LF removed.
				if (msgIn.equals("\n"))
				{
					puntos.add(linea.replaceAll("[\n\r]", ""));
					linea = "";
					// A short pause after a line does not end the reception.
					for (int espera = 0; entrada.available()==0 && espera<2; espera++)
					{
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// After a line, up to two 500 ms waits (about one second) are allowed; if
					// still nothing is available, reception ends.
					if (entrada.available()>0)
					{
					entrada.read(mBytesIn);
					msgIn = new String(mBytesIn);
					}
					else break;
					
				}
				else 
					{
					linea = linea + msgIn;
					entrada.read(mBytesIn);
	                msgIn = new String(mBytesIn);
	                mBytesIn = new byte[1];
	                }
				}  
	        } catch (OptionalDataException e) {
				e.printStackTrace();
				return "nada";
			} catch (IOException e) {
				e.printStackTrace();
				return "nada";
			}
	        
	        
	        // The collected lines go to ArreglaPuntos, and its result is what recibir returns.
	        ArreglaPuntos arregla = new ArreglaPuntos();
	        return arregla.arreglarPuntos(puntos);

    }
    
    public static void enviar(byte[] mensaje)
	{

			try 
			{
				// An IOException is only printed, so the caller cannot tell whether the write
				// failed.
				salida.write(mensaje);
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}

	}

	/**
	 * Writes an empty array, waits one second, and reports true only if some byte is then
	 * available; up to 26 waiting bytes are read and dropped.
	 */
	public static boolean checarComunicacion()
	{

		boolean status = false;
		try
		{

			salida.write(new byte[]{});
			
			
	        		
			try 
	        {
	            Thread.sleep(1000);
	        } 
	        catch (InterruptedException e)
	        {
	            e.printStackTrace();
	        }
			if (entrada.available()>0)
				{
				byte[] mBytesIn = new byte[26];
			    entrada.read(mBytesIn);
					status=true;
				}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return status;

}
    
    public static String recibeCoordenadas()
    {
    	byte[] mBytesIn;
    	try
		{	
    		salida.write(new byte[]{});
			mBytesIn = new byte[26];
			// Waits for the whole reading, which may arrive in several pieces.
			new DataInputStream(entrada).readFully(mBytesIn);
			// The bytes are decoded with the platform's default charset.
			String Value = new String(mBytesIn);
			Log.e("Esperando Puntos", "Value : " + Value);
			return Value;
		} catch (IOException e) {
			e.printStackTrace();
			
			try {
				entrada.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			} 
			
			return "apagon";
		} 
    	
	}
        
        
}
