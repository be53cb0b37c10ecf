/*
 * Abstract callback that delivers a file path through onCrop.
 */
package com.torvibex.sharpsquare.business.model.async.callback;

import com.torvibex.core.concurrency.BaseCallback;

public abstract class CropBitmapCallback extends BaseCallback {

    public abstract void onCrop(String filePath);

}
