/*
 * Builds paths under the app's external files folder and under the public media folders, and hands
 * new files to the media scanner, all through the application context.
 */
package com.torvibex.core.util;

import android.media.MediaScannerConnection;
import android.os.Environment;

import com.torvibex.core.arch.CoreApplication;

import java.io.File;

/**
 * Folders on the external storage. Paths end with a separator, so a file name can be appended.
 */
public class StorageUtil {

	/**
	 * The app's own folder on the external storage; null when the storage is not available.
	 */
	public static File getAppExternalDataDirectoryFile() {
		return CoreApplication.get().getExternalFilesDir(null);
	}

	public static String getAppExternalDataDirectoryPath() {
		return getAppExternalDataDirectoryFile().getAbsolutePath() + File.separator;
	}

	/**
	 * The app's folder inside the public directory of the type, e.g. Pictures/AppName/.
	 */
	public static String getExternalPublicDirectory(String type) {
		// The folder is only named here, not created, so callers must create it before writing.
		File folder = new File(Environment.getExternalStoragePublicDirectory(type),
		                       CoreApplication.get().getPublicStorageAppFolderName());
		return folder.getAbsolutePath() + File.separator;
	}

	public static boolean isMediaStorageMounted() {
		// Only MEDIA_MOUNTED counts, so read-only storage gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Asks the media scanner to add the file, so galleries show it.
	 */
	public static void scanFile(String path) {
		// The scan runs asynchronously, with no MIME type and no callback, so it may finish after
		// this method returns.
		MediaScannerConnection.scanFile(CoreApplication.get(), new String[]{path}, null, null);
	}
}
