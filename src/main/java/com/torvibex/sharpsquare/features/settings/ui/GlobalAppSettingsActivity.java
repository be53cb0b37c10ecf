/*
 * Hosts the global settings fragment in an activity that shows a settings title and a banner ad.
 * Back presses go first to the settings navigator so an open sub-screen can close, and activity
 * results are passed on to the fragment.
 */
package com.torvibex.sharpsquare.features.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.base.BaseSettingsActivity;

public class GlobalAppSettingsActivity extends BaseSettingsActivity {
    private GlobalAppSettingsFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, GlobalAppSettingsActivity.class);
        context.startActivity(intent);
    }

    public GlobalAppSettingsActivity() {
    }

    @Override
    public Fragment createSettingsFragment() {
        // The instance is cached, so repeated calls return one fragment and onActivityResult can
        // reach it.
        if (fragment == null) {
            fragment = GlobalAppSettingsFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public int getActionBarTitle() {
        return R.string.settings;
    }

    @Override
    protected String getAdUnitId() {
        return getString(R.string.admob_settings_banner_id);
    }



    @Override
    public void onBackPressed() {
        // The navigator returns false when no sub-screen is open, and only then does the activity
        // handle back itself.
        if (!settingsFragmentNavigator.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the fragment can store a folder picked in the folder-pick screen.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
