package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for the Answers kit (not served by any registry): logs each event to Logcat.
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    /** The shared instance. */
    public static Answers getInstance() {
        return INSTANCE;
    }

    /** Logs a custom event. */
    public void logCustom(CustomEvent event) {
        Log.d("Answers", "event " + event);
    }
}
