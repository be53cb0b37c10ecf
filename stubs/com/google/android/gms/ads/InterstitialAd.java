package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads interstitial (not served by any registry). There is no ad
 * network here: an interstitial never loads, so it is never shown.
 */
public class InterstitialAd {

    private final AdLoader loader = new AdLoader("InterstitialAd");
    private String unitId;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    /** Whether an ad is loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Whether an ad is loading. */
    public boolean isLoading() {
        return false;
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest request) {
        // A missing unit id is only logged as null here, where the SDK throws before loading.
        Log.v("InterstitialAd", "unit " + unitId);
        loader.load(request);
    }

    /** Sets the listener. */
    public void setAdListener(AdListener adListener) {
        loader.setListener(adListener);
    }

    /** Shows the loaded ad: with none loaded, nothing shows. */
    public void show() {
        Log.i("InterstitialAd", "show: no ad loaded");
    }
}
