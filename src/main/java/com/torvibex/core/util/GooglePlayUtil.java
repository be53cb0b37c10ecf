/*
 * Builds and launches Play Store intents for an app page or a developer page, each carrying a
 * referrer of URL-encoded utm parameters. For an app page it tries the market scheme first and
 * falls back to the web link when no installed activity handles it. Every referrer uses this app's
 * package as source, fixed medium and term values, and a campaign that the shown callers set to
 * "default".
 */
package com.torvibex.core.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class GooglePlayUtil extends BaseUtil {

	public static final String GOOGLE_PLAY_LINK     = "http://play.google.com/store/apps/details?id=";
	public static final String GOOGLE_PLAY_APP_URI  = "market://details?id=";
	public static final String GOOGLE_PLAY_REFERRER = "&referrer=";

	public static final String GOOGLE_PLAY_ALL_APPS = "https://play.google.com/store/apps/developer?id=Example+Developer";


	/**
	 * The developer URL already contains a query, so passing an empty referred part gives the
	 * base, then "&referrer=", then the encoded utm string.
	 */
	public static void openAllAppsPageAtGooglePlay(Activity activity) {
		final Intent intent = new Intent(Intent.ACTION_VIEW,
		                                 getAnalyticsLinkUri(GOOGLE_PLAY_ALL_APPS, getAnalyticsString("default"), ""));
		activity.startActivity(intent);
	}

	public static void openAppPageAtGooglePlay(Activity activity, String message) {
		openAppPageAtGooglePlay(activity, SystemUtil.getAppPackage(), message);
	}

	/**
	 * The toast is shown after the activity is started, and only for a non-empty message.
	 */
	public static void openAppPageAtGooglePlay(Activity activity, String appPackage, String message) {
		activity.startActivity(getAppPageAtGooglePlayIntent(appPackage));
		if (!TextUtils.isEmpty(message)) {
			Toaster.showLong(message);
		}
	}

	public static String getGooglePlayAppUrl() {
		return GOOGLE_PLAY_LINK + SystemUtil.getAppPackage();
	}

	public static Intent getAppPageAtGooglePlayIntentWithAnalytics(String appPackage, String campaign) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
		                           getAnalyticsLinkUri(GOOGLE_PLAY_APP_URI, getAnalyticsString(campaign), appPackage));
		final PackageManager packageManager = app.getPackageManager();
		final List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
		// An empty list means nothing on the device resolves the market URI. The intent is then
		// rebuilt on the http Play link with the same package and referrer.
		if (queryIntentActivities.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW,
			                    getAnalyticsLinkUri(GOOGLE_PLAY_LINK, getAnalyticsString(campaign), appPackage));
		}
		return intent;
	}

	public static Intent getAppPageAtGooglePlayIntent(String appPackage) {
		return getAppPageAtGooglePlayIntentWithAnalytics(appPackage, "default");
	}

	private static Uri getAnalyticsLinkUri(String base, String referring, String referred) {
		// The referred string is placed directly after the base, so for app pages the package
		// follows id= and the referrer comes after it as a second query parameter.
		return Uri.parse(base + referred + GOOGLE_PLAY_REFERRER + referring);
	}

	private static String getAnalyticsString(String campaign) {
		final StringBuilder analyticsString = new StringBuilder();
		// The separators are pre-encoded, with %3D for '=' and %26 for '&'. This keeps the whole
		// utm string inside the single referrer value instead of splitting it into separate query
		// parameters.
		analyticsString.append("utm_source%3D") // source is always the app package
		               .append(SystemUtil.getAppPackage())
		               .append("%26utm_medium%3D")
		               .append("medium")
		               .append("%26utm_term%3D")
		               .append("term")
		               .append("%26utm_campaign%3D")
		               .append(campaign);
		return analyticsString.toString();
	}
}
