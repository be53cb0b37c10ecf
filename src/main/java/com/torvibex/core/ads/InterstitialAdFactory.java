/*
 * Holds one process-wide interstitial ad. init creates the ad with its unit id and can schedule a
 * first load. loadAd requests an ad built by AdRequestFactory. The initialized flag is set only
 * inside loadAd, after a request starts or when an ad is already loaded or loading. Until then
 * getInterstitialAd returns null and init does not throw.
 */
package com.torvibex.core.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdFactory {

    /**
     * Milliseconds that init waits before posting the first load.
     */
    private static final long AD_LOAD_DELAY = 1000;

    private static InterstitialAdFactory instance;
    /**
     * Bound to the main looper, so the delayed first load runs on the main thread.
     */
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private InterstitialAd interstitialAd;
    private boolean initialized;

    public static synchronized InterstitialAdFactory getInstance() {
        if (instance == null) {
            instance = new InterstitialAdFactory();
        }
        return instance;
    }

    public void init(Context context, String unitId, boolean loadInterstitialAd) {
        if (isInitialized()) {
            throw new IllegalStateException("InterstitialAdFactory is already initialized");
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        if (loadInterstitialAd) {
            mainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, AD_LOAD_DELAY);
        }
    }

    public InterstitialAd getInterstitialAd() {
        if (!isInitialized()) {
            return null;
        }
        return interstitialAd;
    }

    public void loadAd() {
        if (interstitialAd != null) {
            if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                AdRequestFactory factory = new AdRequestFactory();
                try {
                    interstitialAd.loadAd(factory.create());
                    initialized = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                initialized = true;
            }
        }
    }

    private boolean isInitialized() {
        return initialized;
    }
}
