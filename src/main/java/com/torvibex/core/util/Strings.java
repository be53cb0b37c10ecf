/*
 * Resolves string resources through the application context, so no Activity is needed.
 */
package com.torvibex.core.util;

import android.text.TextUtils;

import com.torvibex.core.arch.CoreApplication;

/**
 * String resources of the application, and a check for text worth using.
 */
public class Strings {

	public static String getString(int resId) {
		return CoreApplication.get().getString(resId);
	}

	public static String getString(int resId, Object... formatArgs) {
		return CoreApplication.get().getString(resId, formatArgs);
	}

	/**
	 * False for null, empty or whitespace-only text.
	 */
	public static boolean isValidText(String text) {
		// isEmpty handles null first, and trim then rejects text made only of spaces.
		return !TextUtils.isEmpty(text) && text.trim().length() > 0;
	}
}
