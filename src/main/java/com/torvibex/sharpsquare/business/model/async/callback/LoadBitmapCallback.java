package com.torvibex.sharpsquare.business.model.async.callback;

import android.graphics.Bitmap;

import com.torvibex.core.concurrency.BaseCallback;

public abstract class LoadBitmapCallback extends BaseCallback {

    /**
     * Delivers the loaded bitmap together with the sample size it was decoded at.
     */
    public abstract void onBitmapLoaded(Bitmap bitmap, int inSampleSize);

}
