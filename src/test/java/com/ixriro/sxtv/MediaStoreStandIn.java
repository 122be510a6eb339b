package com.ixriro.sxtv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's media store (a host the app hands over to): rows of _id and _data
 * (the file's path), their files opened for reading, and inserts (insertImage) given new files.
 * Tests that let the camera hand back a photo also take InsertImage in their shadows.
 */
public class MediaStoreStandIn extends ContentProvider {

	private static final Map<Uri, File> files = new HashMap<Uri, File>();

	/** Registers the stand-in under the media store's authority. */
	static void install() {
		files.clear();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** A media row for an existing file, as the gallery would hand it back. */
	static Uri add(Uri table, File file) {
		Uri uri = ContentUris.withAppendedId(table, files.size() + 1);
		files.put(uri, file);
		return uri;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		File file = files.get(uri);
		if (file == null) {
			return null;
		}
		String[] columns = projection != null ? projection : new String[] { "_id", "_data" };
		MatrixCursor cursor = new MatrixCursor(columns);
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			row[i] = columns[i].equals("_data") ? file.getAbsolutePath()
					: columns[i].equals("_id") ? uri.getLastPathSegment() : null;
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public Uri insert(Uri table, ContentValues values) {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("media");
		return add(table, new File(dir, "insert" + (files.size() + 1) + ".jpg"));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = files.get(uri);
		if (file == null) {
			throw new FileNotFoundException(String.valueOf(uri));
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return files.containsKey(uri) ? 1 : 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return files.remove(uri) != null ? 1 : 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * The media store's insertImage(path) copies the photo into a new row. Robolectric's image
	 * decoder cannot open a file by descriptor on this SDK, so the stand-in copies the bytes.
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class InsertImage {
		@Implementation
		protected static String insertImage(android.content.ContentResolver cr, String imagePath, String name,
				String description) throws FileNotFoundException {
			File source = new File(imagePath);
			if (!source.isFile()) {
				throw new FileNotFoundException(imagePath);
			}
			Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			try {
				Files.copy(source.toPath(), files.get(uri).toPath());
			} catch (IOException e) {
				return null;
			}
			return uri.toString();
		}
	}
}
