/*
 * Logs each FullscreenAdCallback event at verbose level. The tag is the runtime class's simple
 * name, so a subclass that overrides only some callbacks still logs the rest under its own name.
 */
package com.torvibex.core.ads;

import android.util.Log;

import com.torvibex.core.iap.FullscreenAdCallback;

/**
 * <p/>
 * A default class for {@link FullscreenAdCallback} that prints method calls into logs.
 */
public class FullscreenAdListener implements FullscreenAdCallback {

    @Override
    public void onFullScreenAdShown() {
        Log.v(getLogTag(), "onFullScreenAdShown()");
    }

    @Override
    public void onFullScreenAdClosed() {
        Log.v(getLogTag(), "onFullScreenAdClosed()");
    }

    @Override
    public void onFullScreenAdClicked() {
        Log.v(getLogTag(), "onFullScreenAdClicked()");
    }

    @Override
    public void onFullScreenAdShowCalled() {
        Log.v(getLogTag(), "onFullScreenAdShowCalled()");
    }

    @Override
    public void onFullScreenAdFailedToShow() {
        Log.v(getLogTag(), "onFullScreenAdFailedToShow()");
    }

    @Override
    public void onFullScreenAdFailedToLoad(int errorCode) {
        // The load failure is the one event that carries data, so its error code is appended to
        // the message.
        Log.v(getLogTag(), "onFullScreenAdFailedToLoad() + code=" + errorCode);
    }

    /**
     * Uses the runtime class, so subclasses get their own tag without overriding this.
     */
    @Override
    public String getLogTag() {
        return getClass().getSimpleName();
    }

}
