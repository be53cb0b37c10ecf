package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase Crash Reporting (not served by any registry): logs what it is given to
 * Logcat.
 */
public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    /** Reports an exception. */
    public static void report(Throwable e) {
        Log.w(TAG, "report", e);
    }

    /** Logs a message at the given level. */
    public static void logcat(int level, String tag, String message) {
        // Logcat gets the FirebaseCrash tag here, not the given tag as with the SDK.
        Log.println(level, TAG, tag + ": " + message);
    }

    /** Logs a message. */
    public static void log(String message) {
        Log.d(TAG, message);
    }
}
