/*
 * Listener receiving a changed scale as a single int.
 */
package com.torvibex.sharpsquare.business.model.callback;

public interface OnScaleChangedListener {

    void onScaleChanged(int scale);

}
