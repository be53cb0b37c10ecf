/*
 * Stage values passed to SaveBitmapToFileProgressCallback.onProgressUpdate, including a DONE
 * value.
 */
package com.torvibex.sharpsquare.business.model.async.callback;

public enum SaveProgress {
    LOAD_FULL_SIZE_PHOTO,
    DRAWING_IMAGE,
    SAVING_TO_FILE,
    DONE
}
