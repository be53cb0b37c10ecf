/*
 * Abstract callback that hands over a finished Bitmap through onBitmapCreated.
 */
package com.torvibex.sharpsquare.business.model.async.callback;

import android.graphics.Bitmap;

import com.torvibex.core.concurrency.BaseCallback;

public abstract class CreateBitmapCallback extends BaseCallback {

    public abstract void onBitmapCreated(Bitmap bitmap);

}
