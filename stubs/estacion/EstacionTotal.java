package estacion;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Stand-in for the total station, a Bluetooth device that is not rebuilt here. emparejar turns
 * Robolectric's Bluetooth adapter on and pairs the device with it; each RFCOMM socket the app
 * opens to it is handed here by SombraDispositivo. The stand-in writes to the app only the bytes
 * given to enviar, from a thread of its own that ends when they run out, so that a read after them
 * fails as a dropped link does. recibido returns what the app has written to it.
 */
public final class EstacionTotal {

	public static final String NOMBRE = "TOTAL STATION";
	public static final String DIRECCION = "00:11:22:33:44:55";
	private static BluetoothSocket socket;

	private EstacionTotal() {
	}

	public static void emparejar(String nombre) {
		BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adaptador).setEnabled(true);
		BluetoothDevice dispositivo = adaptador.getRemoteDevice(DIRECCION);
		shadowOf(dispositivo).setName(nombre);
		shadowOf(adaptador).setBondedDevices(Collections.singleton(dispositivo));
	}

	static void conectado(BluetoothSocket nuevo) {
		socket = nuevo;
	}

	/** Sends the bytes of datos to the app; the returned thread ends once they are written. */
	public static Thread enviar(String datos) {
		return enviar(0, datos);
	}

	/**
	 * Sends the parts one after another, pausing that many milliseconds between them with the link
	 * kept up; the returned thread ends once the last is written.
	 */
	public static Thread enviar(long pausa, String... partes) {
		final OutputStream salida = shadowOf(socket).getInputStreamFeeder();
		Thread envio = new Thread(() -> {
			try {
				for (int i = 0; i < partes.length; i++) {
					if (i > 0) {
						Thread.sleep(pausa);
					}
					salida.write(partes[i].getBytes());
				}
			} catch (IOException | InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		envio.start();
		return envio;
	}

	/** Returns and takes what the app has written since the last call. */
	public static byte[] recibido() throws IOException {
		InputStream entrada = shadowOf(socket).getOutputStreamSink();
		byte[] bytes = new byte[entrada.available()];
		entrada.read(bytes);
		return bytes;
	}
}
