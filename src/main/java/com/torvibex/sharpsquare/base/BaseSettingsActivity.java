/*
 * Base of the settings screens. onCreate sets the layout and the action bar, then puts the
 * subclass's fragment in the settings container and keeps it, cast, as the navigator.
 */
package com.torvibex.sharpsquare.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvibex.core.arch.ui.BaseActivity;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.settings.ui.SettingsFragmentNavigator;

/**
 * Hosts one settings fragment under an action bar with a title and Up. The fragment is also the
 * navigator that back presses are handed to.
 */
public abstract class BaseSettingsActivity extends BaseActivity {

    protected SettingsFragmentNavigator settingsFragmentNavigator;

    public abstract Fragment createSettingsFragment();

    public abstract int getActionBarTitle();

    protected abstract String getAdUnitId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // The action bar may be absent, depending on the theme; then the title and Up are skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getActionBarTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Put on every create, so the navigator is always the fragment that is shown.
        Fragment fragment = createSettingsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, fragment).commit();
        // The cast throws a ClassCastException if createSettingsFragment returns a fragment that
        // doesn't implement SettingsFragmentNavigator.
        settingsFragmentNavigator = (SettingsFragmentNavigator) fragment;
    }
}
