/*
 * Adds SaveProgress stage updates to the save-finished callback through onProgressUpdate.
 */
package com.torvibex.sharpsquare.business.model.async.callback;

public abstract class SaveBitmapToFileProgressCallback extends SaveBitmapToFileCallback {

    public abstract void onProgressUpdate(SaveProgress progress);

}
