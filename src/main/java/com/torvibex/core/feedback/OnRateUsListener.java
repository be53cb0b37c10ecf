/*
 * Callbacks for the choices in a rate-us prompt, plus a notice when it hides, flagged by whether a
 * rating happened.
 */
package com.torvibex.core.feedback;

public interface OnRateUsListener {
    void onRateUsClick();

    void onContactUsClick();

    void onLikeAppClick();

    void onDoNotLikeAppClick();

    void onRefusedToContactClick();

    void onRefusedToRateClick();

    void onHiddenRateUsView(boolean rated);
}
