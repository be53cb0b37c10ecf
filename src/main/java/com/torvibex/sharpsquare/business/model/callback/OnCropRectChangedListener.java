/*
 * Listener handed the new crop rectangle as an android.graphics.Rect.
 */
package com.torvibex.sharpsquare.business.model.callback;

import android.graphics.Rect;

public interface OnCropRectChangedListener {

    void onCropRectChanged(Rect cropRect);

}
