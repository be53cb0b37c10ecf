package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads interstitial (not served by any registry). There is no ad
 * network here: an interstitial never loads, so it is never shown.
 */
public class g {

    private final AdLoader loader = new AdLoader("InterstitialAd");
    private String unitId;

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String unitId) {
        this.unitId = unitId;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Whether an ad is loading. */
    public boolean b() {
        return false;
    }

    /** Loads an ad for the request. */
    public void a(c_2 request) {
        Log.v("InterstitialAd", "unit " + unitId);
        loader.load(request);
    }

    /** Sets the listener. */
    public void a(a_2 adListener) {
        loader.setListener(adListener);
    }

    /** Shows the loaded ad: with none loaded, nothing shows. */
    public void c() {
        Log.i("InterstitialAd", "show: no ad loaded");
    }
}
