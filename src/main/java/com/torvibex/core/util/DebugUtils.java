/*
 * Offers an init hook that takes the application and currently does nothing.
 */
package com.torvibex.core.util;

import android.app.Application;

public class DebugUtils {

	public void init(Application application) {
		//do nothing
	}

}
