/*
 * Mirrors the activity's three options-menu calls, so a view can build, update and handle the
 * menu; each keeps the boolean result of its activity counterpart.
 */
package com.torvibex.core.arch.mvp.view;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The activity's options menu calls, passed on to the view.
 */
public interface MenuCallback {

    boolean onCreateOptionsMenu(Menu menu);

    boolean onPrepareOptionsMenu(Menu menu);

    boolean onOptionsItemSelected(MenuItem item);
}
