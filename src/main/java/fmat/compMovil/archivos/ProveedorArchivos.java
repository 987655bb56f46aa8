package fmat.compMovil.archivos;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the app chosen to open or receive a saved file read it: the files directory is private, so
 * ListaArchivosActivity hands out content URIs from here, with a read grant, instead of file
 * paths. Only files directly inside the files directory are served, and only for reading.
 */
public class ProveedorArchivos extends ContentProvider {
	static final String AUTORIDAD = "com.ixsadex.northdatashare.archivos";

	static Uri uri(File archivo) {
		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTORIDAD)
				.appendPath(archivo.getName()).build();
	}

	/** The last segment's name only, so no URI reaches outside the files directory. */
	private File archivo(Uri uri) {
		return new File(getContext().getFilesDir(), new File(uri.getLastPathSegment()).getName());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String modo) throws FileNotFoundException {
		return ParcelFileDescriptor.open(archivo(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "text/plain";
	}

	/** The name and size that receiving apps ask for. */
	@Override
	public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
		File archivo = archivo(uri);
		MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE });
		cursor.addRow(new Object[] { archivo.getName(), archivo.length() });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues valores) {
		return null;
	}

	@Override
	public int delete(Uri uri, String seleccion, String[] argumentos) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
		return 0;
	}
}
