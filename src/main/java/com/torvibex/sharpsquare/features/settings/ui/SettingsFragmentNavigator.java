/*
 * Settings navigation contract: callbacks for opening nested preference screens, plus a
 * boolean-returning back-press handler.
 */
package com.torvibex.sharpsquare.features.settings.ui;

import android.support.v7.preference.PreferenceFragmentCompat;

public interface SettingsFragmentNavigator extends PreferenceFragmentCompat.OnPreferenceStartScreenCallback {
  boolean onBackPressed();
}
