/*
 * Looks up a color by resource id from the application's resources.
 */
package com.torvibex.core.util;

public class ResUtil extends BaseUtil {

	public static int getColor(int colorId) {
		return app.getResources().getColor(colorId);
	}

}
