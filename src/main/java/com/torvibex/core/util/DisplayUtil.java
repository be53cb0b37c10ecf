/*
 * Converts between dp and pixels using the application's current display metrics.
 */
package com.torvibex.core.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DisplayUtil extends BaseUtil {

	/**
	 * Rounds to the nearest pixel; at density 2.0, 10 dp gives 20 px.
	 */
	public static int convertToPixels(int dip) {
		final Resources resources = app.getResources();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics()));
	}


	/**
	 * Converts pixels to dp
	 *
	 * @param px pixels
	 * @return dp
	 */
	public static int convertToDip(int px) {
		final float densityScale = app.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative input. At density 1.5,
		// 10 px gives 6.67 + 0.5 = 7.17, which is cast to 7 dp.
		return (int) (px / (densityScale) + 0.5f);
	}


	public static DisplayMetrics getDisplayMetrics(){
		return app.getResources().getDisplayMetrics();
	}
}
