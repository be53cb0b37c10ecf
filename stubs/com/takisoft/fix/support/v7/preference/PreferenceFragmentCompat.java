package com.takisoft.fix.support.v7.preference;

import android.os.Bundle;

/**
 * Stand-in for the takisoft preference-v7 fix (not served by any registry): the support
 * PreferenceFragmentCompat whose subclasses create their preferences in onCreatePreferencesFix.
 */
public abstract class PreferenceFragmentCompat extends android.support.v7.preference.PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferencesFix(savedInstanceState, rootKey);
    }

    public abstract void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey);
}
