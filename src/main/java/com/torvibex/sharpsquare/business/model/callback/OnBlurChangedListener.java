/*
 * Receives a new blur radius as a percentage, the unit BlurDrawerSettings stores.
 */
package com.torvibex.sharpsquare.business.model.callback;

public interface OnBlurChangedListener {

    void onBlurRadiusChanged(int percents);

}
