/*
 * Events in a fullscreen ad's life: show requested, shown, clicked and closed, or failed to show
 * or load with an int error.
 */
package com.torvibex.core.iap;

import com.torvibex.core.arch.Loggable;

public interface FullscreenAdCallback extends Loggable {

    void onFullScreenAdShowCalled();

    void onFullScreenAdShown();

    void onFullScreenAdFailedToShow();

    void onFullScreenAdFailedToLoad(int error);

    void onFullScreenAdClicked();

    void onFullScreenAdClosed();

}
