/*
 * Listener receiving a changed rotation angle as a single int.
 */
package com.torvibex.sharpsquare.business.model.callback;

public interface OnRotationAngleChangedListener {

    void onRotationAngleChanged(int angle);

}
