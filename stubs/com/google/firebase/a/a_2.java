package com.google.firebase.a;

import android.util.Log;

import com.google.android.gms.b.b;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served by any registry). There is no config server
 * here: a fetch ends unsuccessfully, so the values are the defaults the app gives.
 */
public class a_2 {

    private static a_2 instance;

    private final Map<String, Object> values = new HashMap<>();

    /** The shared instance. */
    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Sets the default values. */
    public synchronized void a(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    /** Fetches the values from the server. */
    public b<Void> c() {
        b<Void> task = new b<>();
        Log.i("RemoteConfig", "fetch: no config server, keeping the defaults");
        task.complete(false);
        return task;
    }

    /** Activates the fetched values. */
    public boolean b() {
        return false;
    }

    /** The value as a string, "" when there is none. */
    public synchronized String b(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The value as a boolean, false when there is none. */
    public boolean c(String key) {
        return Boolean.parseBoolean(b(key));
    }

    /** The value as a long, 0 when there is none. */
    public long a(String key) {
        String value = b(key);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
