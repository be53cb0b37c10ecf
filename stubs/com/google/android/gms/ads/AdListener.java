package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads ad listener (not served by any registry): callbacks of one
 * ad's life, each empty here; callers override those they need.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
