package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads initialiser (not served by any registry). There is no ad
 * network here: it only logs the app id it is given.
 */
public class MobileAds {

    /** Initialises the ads SDK with the app id. */
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId + " (stand-in: no ad network)");
    }
}
