package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view (not served by any registry). There is no ad
 * network here: a load request always fails with "no fill", and the view stays empty.
 */
public class AdView extends View {

    private final AdLoader loader = new AdLoader("AdView");

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        loader.setListener(adListener);
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest request) {
        // Loads here without an ad size or unit id, where the SDK's AdView throws unless both are
        // set first.
        loader.load(request);
    }

    /** Resumes the view. */
    public void resume() {
        Log.v("AdView", "resume");
    }

    /** Pauses the view. */
    public void pause() {
        Log.v("AdView", "pause");
    }

    /** Destroys the view. */
    public void destroy() {
        Log.v("AdView", "destroy");
    }
}
