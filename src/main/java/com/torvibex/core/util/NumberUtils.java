/*
 * Rounds numbers half-up to a given number of decimal places through BigDecimal and returns an
 * int, a double or a BigDecimal.
 */
package com.torvibex.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtils {

	public static int roundToInt(double number) {
		return roundToInt(number, 0);
	}


	public static int roundToInt(double number, int scale) {
		// intValue drops any fraction left by a positive scale, so roundToInt(2.56, 1) rounds to
		// 2.6 and returns 2. A result outside int range keeps only its low 32 bits.
		return round(number, scale).intValue();
	}


	public static double roundToDouble(double number) {
		return roundToDouble(number, 2);
	}


	public static double roundToDouble(double number, int scale) {
		return round(number, scale).doubleValue();
	}


	public static BigDecimal round(BigDecimal number, int scale) {
		return round(number.doubleValue(), scale);
	}


	/**
	 * BigDecimal.valueOf uses the double's shortest decimal string, so 2.675 at scale 2 becomes
	 * 2.68. A negative scale throws.
	 */
	public static BigDecimal round(double number, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("places argument should be >= zero");
		}

		final BigDecimal bd = BigDecimal.valueOf(number);
		return bd.setScale(scale, RoundingMode.HALF_UP);
	}
}
