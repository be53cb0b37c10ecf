package a.a.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric initialiser (not served by any registry): logs the kits it is given.
 */
public class c {

    /** Starts the given kits. */
    public static void a(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "kit " + kit.getClass().getName());
        }
    }
}
