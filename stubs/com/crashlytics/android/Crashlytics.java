package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics kit (not served by any registry): logs what it is given to Logcat.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";

    /** Reports an exception. */
    public static void logException(Throwable e) {
        Log.w(TAG, "report", e);
    }

    /** Sets a key to a value. */
    public static void setString(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }

    /** Logs a message. */
    public static void log(String message) {
        Log.d(TAG, message);
    }

    /** Logs a message at the given level. */
    public static void log(int level, String tag, String message) {
        // Logcat gets the Crashlytics tag here, not the given tag as with the real kit.
        Log.println(level, TAG, tag + ": " + message);
    }
}
