/*
 * Lists the activities that can receive a send intent of a given MIME type, minus an exclusion
 * list. It also builds that send intent and a sorted exclusion array of photo-related packages.
 * Exclusion works by binary search, so any array passed to getPackageList must already be sorted
 * in natural String order.
 */
package com.torvibex.core.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.torvibex.core.arch.CoreApplication;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class IntentHelper {

	public static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";

	public static List<ResolveInfo> getPackageList(String[] excludedPackages, String mimeType) {
		final PackageManager packageManager = CoreApplication.get().getPackageManager();
		// create the intent with default data and default action
		final Intent intent = getBaseShareIntent(mimeType);

		// Grab a list of all the packages which can respond to the built Intent
		final List<ResolveInfo> result = packageManager.queryIntentActivities(intent, 0);
		final Iterator<ResolveInfo> iterator = result.iterator();
		// When excludedPackages is null the loop never runs and every matching activity is
		// returned. Entries are removed through the iterator so the list can change while it is
		// being walked.
		while (iterator.hasNext() && excludedPackages != null) {
			final ResolveInfo app = iterator.next();
			// binarySearch gives a non-negative index only on an exact, case-sensitive match. Its
			// result is defined only for a sorted array, and an empty array excludes nothing.
			if (Arrays.binarySearch(excludedPackages, app.activityInfo.packageName) >= 0) {
				// found an excluded package
				iterator.remove();
			}
		}

		return result;
	}

	public static Intent getBaseShareIntent(String mimeType) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType(mimeType);
		return intent;
	}

	public static String[] getExcludedPhotoApps() {
		// Slot 0 holds this app's own package, so passing the array to getPackageList drops this
		// app from the results. The array is sorted before it is returned.
		String[] excludedPackages = new String[13];
		excludedPackages[0] = CoreApplication.get().getPackageName();
		excludedPackages[1] = "com.studio8apps.instasizenocrop";
		excludedPackages[2] = "com.jsdev.instasize";
		excludedPackages[3] = "com.jsdev.instasizelegacy";
		excludedPackages[4] = "com.mp4android.instasquaremaker";
		excludedPackages[5] = "com.photosquarer.squareimage";
		excludedPackages[6] = "com.baiwang.instasquare.activity";
		excludedPackages[7] = "com.devnamic.square";
		excludedPackages[8] = "com.wisesharksoftware.instasize";
		excludedPackages[9] = "com.nbdapps.nocrop";
		excludedPackages[10] = "com.usmann.whitagramforandroid";
		excludedPackages[11] = "nl.m17.verticalapp.whitagram";
		excludedPackages[12] = "com.artyapphouse.squareit";
		Arrays.sort(excludedPackages, String.CASE_INSENSITIVE_ORDER);
		return excludedPackages;
	}
}
