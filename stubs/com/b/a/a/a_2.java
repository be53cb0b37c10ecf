package com.b.a.a;

import android.util.Log;

/**
 * Stand-in for the Answers kit (not served by any registry): logs each event to Logcat.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** The shared instance. */
    public static a_2 c() {
        return INSTANCE;
    }

    /** Logs a custom event. */
    public void a(k event) {
        Log.d("Answers", "event " + event);
    }
}
