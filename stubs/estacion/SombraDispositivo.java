package estacion;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;

/**
 * Part of the total-station stand-in: a shadow of BluetoothDevice, registered in
 * robolectric.properties, that hands each RFCOMM socket the app creates to EstacionTotal.
 */
@Implements(BluetoothDevice.class)
public class SombraDispositivo extends ShadowBluetoothDevice {

	@RealObject
	private BluetoothDevice real;

	@Implementation
	protected BluetoothSocket createRfcommSocket(int canal) throws IOException {
		BluetoothSocket socket = reflector(Dispositivo.class, real).createRfcommSocket(canal);
		EstacionTotal.conectado(socket);
		return socket;
	}

	@ForType(BluetoothDevice.class)
	interface Dispositivo {
		@Direct
		BluetoothSocket createRfcommSocket(int canal) throws IOException;
	}
}
