/*
 * Adds CreateBitmapProgress stage reports to the bitmap-created callback.
 */
package com.torvibex.sharpsquare.business.model.async.callback;

public abstract class CreateBitmapProgressCallback extends CreateBitmapCallback {

    public abstract void onProgressUpdate(CreateBitmapProgress progress);

}
