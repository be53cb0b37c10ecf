/*
 * Scales a Rect's coordinates in place.
 */
package com.torvibex.core.util;

import android.graphics.Rect;

public class RectUtil {

	/**
	 * Scales every edge of the rect by the factor, in place; e.g. (10, 20, 30, 40) by 2 becomes
	 * (20, 40, 60, 80).
	 */
	public static void multiplyRectSize(Rect rect, float factor) {
		// Each edge is rounded on its own: (3, 5, 7, 9) by 0.5 becomes (2, 3, 4, 5), because
		// Math.round takes halves up.
		rect.left = Math.round(rect.left * factor);
		rect.top = Math.round(rect.top * factor);
		rect.right = Math.round(rect.right * factor);
		rect.bottom = Math.round(rect.bottom * factor);
	}
}
