/*
 * Shows long or short toasts from a resource id or a text, without needing an Activity.
 */
package com.torvibex.core.util;

import android.widget.Toast;

import com.torvibex.core.arch.CoreApplication;

/**
 * Shows toasts with the application context.
 */
public class Toaster {

	public static void showLong(int messageResId) {
		showLong(Strings.getString(messageResId));
	}

	public static void showLong(String message) {
		Toast.makeText(CoreApplication.get(), message, Toast.LENGTH_LONG).show();
	}

	public static void showShort(int messageResId) {
		// The short toast passes the id straight to Toast, which resolves it; the long toast
		// resolves it through Strings.
		Toast.makeText(CoreApplication.get(), messageResId, Toast.LENGTH_SHORT).show();
	}
}
