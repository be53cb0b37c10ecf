/*
 * Turns a Uri into a file path or an open stream, according to the Uri's scheme, using the content
 * resolver.
 */
package com.torvibex.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torvibex.core.arch.CoreApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriUtils {

	/**
	 * The local file path of a file or media content Uri; null when the Uri has none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// Asks only for the DATA column, which holds the file path the media store keeps for
			// the item.
			String[] projection = {MediaStore.MediaColumns.DATA};
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					// A missing column (-1) or an empty cursor falls through to null.
					if (column >= 0 && cursor.moveToFirst()) {
						return cursor.getString(column);
					}
				} finally {
					// Closing in finally runs even when the path is returned.
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Opens the content of the Uri. A missing file (FileNotFoundException) and a denied access
	 * (SecurityException) reach the caller as they are.
	 */
	public static InputStream createInputStream(Uri uri) throws IOException {
		InputStream inputStream = CoreApplication.get().getContentResolver().openInputStream(uri);
		// openInputStream may return null when the provider gives nothing; turning that into a
		// FileNotFoundException means callers always get either a stream or an exception.
		if (inputStream == null) {
			throw new FileNotFoundException("No content at " + uri);
		}
		return inputStream;
	}
}
