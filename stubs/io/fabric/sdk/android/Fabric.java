package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric initialiser (not served by any registry): logs the kits it is given.
 */
public class Fabric {

    /** Starts the given kits. */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "kit " + kit.getClass().getName());
        }
    }
}
