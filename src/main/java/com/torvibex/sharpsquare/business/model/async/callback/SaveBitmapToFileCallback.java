package com.torvibex.sharpsquare.business.model.async.callback;

import com.torvibex.core.concurrency.BaseCallback;

/**
 * onSaveFinished receives the saved file's path.
 */
public abstract class SaveBitmapToFileCallback extends BaseCallback {

    public abstract void onSaveFinished(String filePath);

}
