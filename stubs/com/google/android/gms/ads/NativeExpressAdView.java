package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads native express view (not served by any registry). There is
 * no ad network here: a load request always fails with "no fill", and the view stays empty.
 */
public class NativeExpressAdView extends View {

    private final AdLoader loader = new AdLoader("NativeExpressAdView");

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        loader.setListener(adListener);
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest request) {
        // Loads here without an ad size or unit id, which the SDK requires first.
        loader.load(request);
    }
}
