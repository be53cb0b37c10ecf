/*
 * Settings screen that hosts SettingsFragment in the content area, with up navigation enabled;
 * openSettings launches it, and the three panel hooks required by BaseActivity do nothing here.
 */
package com.torvibex.sharpsquare.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.ui.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {
    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        actionBarHelper.setTitle(R.string.settings);
        actionBarHelper.setDisplayHomeAsUpEnabled(true);

        SettingsFragment settingsFragment = SettingsFragment.newInstance();

        // Committing a fragment after the state has been saved throws IllegalStateException, so
        // the fragment is added only while the activity is not finishing and stateSaved is false.
        boolean goodState = !isFinishing() && !stateSaved;
        if (goodState) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
        }
    }

    @Override
    protected final void hideAdditionalPanel() {
    }

    @Override
    protected final void showProPromo() {
    }

    @Override
    protected final void showContactDeveloper() {
    }
}
