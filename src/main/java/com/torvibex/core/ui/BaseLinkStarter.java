/*
 * Builds an ACTION_VIEW Intent for the stored link and starts it either from a Context or through
 * a BaseView.
 */
package com.torvibex.core.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvibex.core.arch.mvp.view.BaseView;

/**
 * Opens one link in the app that views it.
 */
public class BaseLinkStarter {

    private final String link;

    public BaseLinkStarter(String link) {
        this.link = link;
    }

    public void start(Context context) {
        context.startActivity(getIntent());
    }

    public void start(BaseView view) {
        view.start(getIntent());
    }

    private Intent getIntent() {
        // Uri.parse does not check the link, so a bad link only shows up when the Intent is
        // started.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }
}
