/*
 * Exposes the package name, read from the application context.
 */
package com.torvibex.core.util;

import com.torvibex.core.arch.CoreApplication;

public class SystemUtil {

	/**
	 * The application's package name.
	 */
	public static String getAppPackage() {
		return CoreApplication.get().getPackageName();
	}
}
