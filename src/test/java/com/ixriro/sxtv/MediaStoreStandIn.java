package com.ixriro.sxtv;

import android.content.ContentProvider;
import android.content.ContentResolver;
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

/** Stand-in for the phone's media store (a host): rows of _id and _data (a file), read back. */
public class MediaStoreStandIn extends ContentProvider {

	private static final Map<Uri, File> files = new HashMap<Uri, File>();

	static void install() {
		files.clear();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** A row for the file, as the gallery or camera hands it back. */
	static Uri add(Uri table, File file) {
		Uri uri = ContentUris.withAppendedId(table, files.size() + 1);
		files.put(uri, file);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
		if (files.containsKey(uri)) {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), files.get(uri).getPath() });
		}
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (!files.containsKey(uri)) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri table, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return files.remove(uri) == null ? 0 : 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * The media store's insertImage(path) copies the photo into a new row (Robolectric's image
	 * decoder cannot open a file by descriptor on this SDK, so the bytes are copied as they are).
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class InsertImage {
		@Implementation
		protected static String insertImage(ContentResolver cr, String path, String name, String description)
				throws IOException {
			File copy = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "media" + files.size());
			Files.copy(new File(path).toPath(), copy.toPath());
			return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copy).toString();
		}
	}
}
