/*
 * Settings screen for saving options: it loads the save_local_settings XML, looks up three
 * checkbox preferences by their UserSettings keys and removes all of them from the screen at
 * first. They come back only when the public show methods are called. Visibility works by adding
 * or removing the Preference objects held in the fields. A change to the hashtag box shows or
 * hides the overwrite-clipboard box. A change to the save-copy box is passed to an optional
 * listener.
 */
package com.torvibex.sharpsquare.features.settings.ui;

import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.view.View;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.arch.ui.fragment.BaseAnalyticsPreferenceFragment;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.analytics.AnalyticsFactory;
import com.torvibex.sharpsquare.features.save.OnSaveCopyWhenSharingPreferenceChangeListener;
import com.torvibex.sharpsquare.features.settings.UserSettings;

public class SaveLocalSettingsFragment extends BaseAnalyticsPreferenceFragment {
  private CheckBoxPreference hashtagPreference;
  private CheckBoxPreference overwriteClipboardPreference;
  private CheckBoxPreference saveCopyWhenSharingPreference;

  /**
   * Optional; set through setListener and read only when the save-copy box changes.
   */
  private OnSaveCopyWhenSharingPreferenceChangeListener listener;

  public static SaveLocalSettingsFragment newInstance() {
    return new SaveLocalSettingsFragment();
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  @Override
  protected void initPreferences() {
    hashtagPreference =
        find(UserSettings.getKey(UserSettings.Keys.SAVE_ADD_HASHTAG));
    overwriteClipboardPreference =
        find(
            UserSettings.getKey(UserSettings.Keys.SAVE_OVERWRITE_CLIPBOARD)
        );
    saveCopyWhenSharingPreference =
        find(
            UserSettings.getKey(UserSettings.Keys.SAVE_CREATE_COPY_WHEN_SHARING)
        );

    // All three start off the screen, including overwrite-clipboard through
    // showCopyHashtagPreference, so each appears only after an explicit show call.
    showCopyHashtagPreference(false);
    showOverwriteHashtagPreference(false);
    showSaveCopyWhenSharingPreference(false);

    hashtagPreference.setOnPreferenceChangeListener(
        new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            // newValue is the box's state after the click; returning true lets the new value be
            // stored.
            boolean enabled = (Boolean) newValue;
            showOverwriteHashtagPreference(enabled);
            return true;
          }
        }
    );

    saveCopyWhenSharingPreference.setOnPreferenceChangeListener(
        new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(final Preference preference, final Object newValue) {
            // With no listener set, the change is only stored and nothing else is notified.
            if (listener != null) {
              listener.onSaveCopyWhenSharingPreferenceChange((Boolean) newValue);
            }
            return true;
          }
        }
    );
  }

  @Override
  public int[] getPreferenceResources() {
    return new int[] {R.xml.save_local_settings};
  }

  @Override
  public int[] getAppSpecificResources() {
    return null;
  }

  @Override
  public AnalyticsFacade createAnalytics() {
    return new AnalyticsFactory(null).getSaveAnalytics();
  }

  public void setListener(final OnSaveCopyWhenSharingPreferenceChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Shows or hides hashtag, and overwrite-clipboard with it only while the hashtag box is checked,
   * as the change listener does.
   */
  public void showCopyHashtagPreference(boolean show) {
    showPreference(hashtagPreference, show);
    // For example, show true with the hashtag box unchecked keeps overwrite-clipboard hidden; show
    // false hides both whatever the box says.
    showOverwriteHashtagPreference(show && hashtagPreference != null && hashtagPreference.isChecked());
  }

  private void showOverwriteHashtagPreference(boolean show) {
    showPreference(overwriteClipboardPreference, show);
  }

  public void showSaveCopyWhenSharingPreference(boolean show) {
    showPreference(saveCopyWhenSharingPreference, show);
  }

  /**
   * The field keeps the removed Preference, which is what lets a later call add it back; the null
   * check skips preferences that find did not return.
   */
  private void showPreference(Preference preference, boolean show) {
    if (preference != null) {
      if (show) {
        getPreferenceScreen().addPreference(preference);
      } else {
        getPreferenceScreen().removePreference(preference);
      }
    }
  }
}
