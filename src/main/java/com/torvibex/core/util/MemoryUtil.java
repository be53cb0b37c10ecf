package com.torvibex.core.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.support.v4.app.ActivityManagerCompat;
import android.util.Log;

public class MemoryUtil extends BaseUtil {

	private static         String TAG               = MemoryUtil.class.getSimpleName();
	/**
	 * 1024 * 1024 fits in int before widening to long, so there is no overflow.
	 */
	private static final   long   BYTES_TO_MEGABYTES = 1024 * 1024;


	/**
	 * Same as the logging variant, without writing anything to the log.
	 */
	public static long getTotalAvailableMemory() {
		return getTotalAvailableMemory(false);
	}


	/**
	 * Uses the Android memory reporting to calculate how much memory the app should be able to consume
	 * without any issues: available memory minus the low memory threshold.
	 */
	public static long getTotalAvailableMemory(boolean isLog) {
		final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		final MemoryInfo mi = new MemoryInfo();
		activityManager.getMemoryInfo(mi);
		final long availableMemory = mi.availMem;
		final long totalMemory = mi.totalMem;
		final long threshold = mi.threshold;

		// Can be negative when free RAM is already under the low-memory threshold: 300 MB free
		// with a 400 MB threshold returns -100 MB in bytes.
		final long possiblyAvailableMemory = availableMemory - threshold;
		if (isLog) {
			// Integer division truncates to whole megabytes, so 1.9 MB logs as 1MB.
			Log.v(TAG, "Total Ram is " + totalMemory / BYTES_TO_MEGABYTES + "MB");
			Log.v(TAG, "Free Ram is " + availableMemory / BYTES_TO_MEGABYTES + "MB");
			Log.v(TAG, "Threshold Ram is " + threshold / BYTES_TO_MEGABYTES + "MB");
			Log.v(TAG, "App should be able to use " + possiblyAvailableMemory / BYTES_TO_MEGABYTES + "MB without any issues");
		}
		return possiblyAvailableMemory;
	}


	public static long getHeapAvailableMemory() {
		return getHeapAvailableMemory(false);
	}


	/**
	 * Uses the Java runtime reporting to calculate how much the heap can still grow: max heap minus current heap.
	 * See getTotalAvailableMemory for the total potentially available memory for the app.
	 */
	public static long getHeapAvailableMemory(boolean isLog) {
		final Runtime rt = Runtime.getRuntime();
		final long totalMemory = rt.totalMemory();
		final long maxMemory = rt.maxMemory();
		final long freeMemory = rt.freeMemory();
		// Measures how far the heap may still grow, so freeMemory inside the current heap is left
		// out. For example, max 256 MB and current 100 MB returns 156 MB.
		final long possiblyFreeMemory = maxMemory - totalMemory;
		if (isLog) {
			Log.v(TAG, "Current heap is " + totalMemory / BYTES_TO_MEGABYTES + "MB");
			Log.v(TAG, "Max heap is " + maxMemory / BYTES_TO_MEGABYTES + "MB");
			Log.v(TAG, "Free heap is " + freeMemory / BYTES_TO_MEGABYTES + "MB");
			Log.v(TAG, "Potentially free heap is " + possiblyFreeMemory / BYTES_TO_MEGABYTES + "MB");
		}
		return possiblyFreeMemory;
	}


	public static boolean isLowRamDevice() {
		final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The compat call covers platform versions that lack the native check.
		return ActivityManagerCompat.isLowRamDevice(activityManager);
	}
}
