package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served by any registry). There is no config server
 * here: a fetch ends unsuccessfully, so the values are the defaults the app gives.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> values = new HashMap<>();

    /** The shared instance. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Sets the default values. */
    public synchronized void setDefaults(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    /** Fetches the values from the server. */
    public Task<Void> fetch() {
        Log.i("RemoteConfig", "fetch: no config server, keeping the defaults");
        return Tasks.forException(new IllegalStateException("no config server"));
    }

    /** Activates the fetched values. */
    public boolean activateFetched() {
        return false;
    }

    /** The value as a string, "" when there is none. */
    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The value as a boolean, false when there is none. */
    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true here; the SDK also takes values such as 1, yes and
        // on.
        return Boolean.parseBoolean(getString(key));
    }

    /** The value as a long, 0 when there is none. */
    public long getLong(String key) {
        String value = getString(key);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
