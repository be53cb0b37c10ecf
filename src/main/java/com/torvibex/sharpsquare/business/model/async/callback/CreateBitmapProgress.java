/*
 * Stage values passed to CreateBitmapProgressCallback.onProgressUpdate while a bitmap is created.
 */
package com.torvibex.sharpsquare.business.model.async.callback;

public enum CreateBitmapProgress {
    LOADING_FULL_SIZE_PHOTO,
    DRAWING_PHOTO
}
