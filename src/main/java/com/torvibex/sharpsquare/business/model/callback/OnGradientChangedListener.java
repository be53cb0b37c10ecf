/*
 * Receives the gradient start and end colors plus angle, the same fields GradientDrawerSettings
 * holds.
 */
package com.torvibex.sharpsquare.business.model.callback;

public interface OnGradientChangedListener {

    void onGradientChanged(int startColor, int endColor, int angle);

}
