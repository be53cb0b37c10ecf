/*
 * Shows the global settings as three nested screens (global, editing, saving) built from three XML
 * resources, on top of the shared marketing section. The editing screen shows the stored defaults
 * for blur, scale, rotation and background as summaries. The saving screen's folder entry asks for
 * storage permission. When it is granted FilePickActivity opens, and the folder it returns is
 * saved in onActivityResult. The rule for the express-save checkbox is set once the purchase
 * handler reports the user's status: only full premium users can switch it on, and any other
 * attempt to enable it opens the purchase screen. The open sub-screen is tracked so that back
 * returns to the global screen.
 */
package com.torvibex.sharpsquare.features.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;
import android.view.View;

import com.torvibex.core.arch.permissions.OnPermissionListener;
import com.torvibex.core.arch.permissions.PermissionRequestFragment;
import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.util.DialogUtils;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.transform.PercentProgressFormatter;
import com.torvibex.sharpsquare.business.model.transform.RotationProgressFormatter;
import com.torvibex.sharpsquare.features.purchase.PurchaseProActivity;
import com.torvibex.sharpsquare.features.settings.UserSettings;
import com.torvibex.sharpsquare.features.settings.folderpick.FilePickActivity;

public class GlobalAppSettingsFragment extends BaseAppPreferenceFragment
        implements OnPermissionListener, SettingsFragmentNavigator {

    public static final String PREF_SCREEN_GLOBAL = "global";
    public static final String PREF_SCREEN_EDIT = "edit";
    public static final String PREF_SCREEN_SAVE = "save";

    /**
     * Used both to request the permission and to tell the storage result apart from other
     * permissions in onPermissionGranted.
     */
    private static final String STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String BUNDLE_WHERE_WE_WERE_KEY = "where_we_were";
    /**
     * Action for the snackbar shown when no rationale can be shown; it opens the app's system
     * settings page for permissions.
     */
    protected Runnable appSettingsRunnable = new Runnable() {
        @Override
        public void run() {
            permissionRequester.openAppSettingsForPermissions();
        }
    };
    private ListPreference defaultBackgroundPreference;
    private CheckBoxPreference expressSavePreference;
    private PermissionRequester permissionRequester;

    private PreferenceScreen globalSettingsPreferenceScreen;
    private PreferenceScreen editSettingsPreferenceScreen;
    private PreferenceScreen saveSettingsPreferenceScreen;
    /**
     * Set by onPreferenceStartScreen and compared by identity in onBackPressed.
     */
    private PreferenceScreen currentPreferenceScreen;

    public static GlobalAppSettingsFragment newInstance() {
        return new GlobalAppSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup runs first, and the permission helper fragment is attached after it; its
        // results come back to onPermissionGranted and onPermissionDenied.
        super.onCreate(savedInstanceState);

        permissionRequester = PermissionRequestFragment.newInstance().addTo(getActivity());
        permissionRequester.setListener(this);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();

        // When this runs the current screen is still the root, so it is kept as the screen back
        // navigation returns to.
        globalSettingsPreferenceScreen = getPreferenceScreen();
        editSettingsPreferenceScreen = find(R.string.settings_category_editing);
        saveSettingsPreferenceScreen = find(R.string.settings_category_saving);

        initEditingPreferences();
        initSavingSettings();
    }

    private void initEditingPreferences() {
        defaultBackgroundPreference = find(UserSettings.getKey(UserSettings.Keys.EDIT_DEFAULT_BACKGROUND));
        Preference blurPreference = find(UserSettings.getKey(UserSettings.Keys.EDIT_DEFAULT_BLUR));
        Preference rotationPreference = find(UserSettings.getKey(UserSettings.Keys.EDIT_DEFAULT_ROTATION));
        Preference scalePreference = find(UserSettings.getKey(UserSettings.Keys.EDIT_DEFAULT_SCALE));

        // The summaries are set once from the stored values: rotation goes through
        // RotationProgressFormatter, blur and scale through PercentProgressFormatter.
        int blurRadius = userSettings.getDefaultBlurRadius();
        int rotationAngle = userSettings.getDefaultRotationAngle();
        int scale = userSettings.getDefaultScale();

        String formattedRotation = new RotationProgressFormatter().format(rotationAngle);
        String formattedBlur = new PercentProgressFormatter().format(blurRadius);
        String formattedScale = new PercentProgressFormatter().format(scale);

        blurPreference.setSummary(getString(R.string.settings_summary_set_in_edit_mode, formattedBlur));
        scalePreference.setSummary(getString(R.string.settings_summary_set_in_edit_mode, formattedScale));
        rotationPreference
                .setSummary(getString(R.string.settings_summary_set_in_edit_mode, formattedRotation));

        updateDefaultBackgroundSummary();
        defaultBackgroundPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A change listener runs before the preference saves the new value, so the summary
                // refresh is posted to run later, after userSettings holds the new value.
                // Returning true accepts the change.
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDefaultBackgroundSummary();
                    }
                });
                return true;
            }
        });
    }

    private void initSavingSettings() {
        expressSavePreference = find(UserSettings.getKey(UserSettings.Keys.SAVE_EXPRESS_SAVE));
        Preference saveFolderPicker
                = findPreference(UserSettings.getKey(UserSettings.Keys.SAVE_SAVING_FOLDER));
        saveFolderPicker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                requestPermissionAndShowFolderPick();
                return true;
            }
        });
    }

    /**
     * The stored value is mapped to its label by index across two parallel arrays. For example, if
     * the stored value equals values[2], the summary becomes names[2]. With no match the summary
     * is set to null. The loop does not stop early, so when values repeat the last match wins.
     */
    private void updateDefaultBackgroundSummary() {
        String[]  backgroundNames  = getResources().getStringArray(R.array.bg_types_names);
        String[]  backgroundValues = getResources().getStringArray(R.array.bg_types_values);
        String    selectedValue = userSettings.getDefaultBackgroundType();

        if (backgroundNames.length != backgroundValues.length) {
            throw new IllegalStateException("Names and values arrays have ");
        }

        String label = null;
        for (int i = 0; i < backgroundValues.length; i++) {
            if (backgroundValues[i].equals(selectedValue)) {
                label = backgroundNames[i];
            }
        }
        defaultBackgroundPreference.setSummary(label);
    }

    private void requestPermissionAndShowFolderPick() {
        // The outcome arrives asynchronously in onPermissionGranted or onPermissionDenied.
        permissionRequester.checkAndRequestPermission(STORAGE_PERMISSION);
    }

    @Override
    public void onRegularUser(boolean isFreePromotionProUser) {
        super.onRegularUser(isFreePromotionProUser);
        // For regular users, turning the option off is accepted. Turning it on returns false, so
        // the checkbox stays unchecked, and the purchase screen opens instead.
        expressSavePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object o) {
                boolean isValueChanged = false;

                boolean isEnable = (boolean) o;
                if (!isEnable) {
                    isValueChanged = true;
                } else {
                    startPurchasePro();
                }
                return isValueChanged;
            }
        });
    }

    private void startPurchasePro() {
        // Started from the activity rather than the fragment, so its result reaches the activity
        // first, which forwards it here, and then returns early on the purchase request code.
        PurchaseProActivity.startForResult(getActivity(), "settings_save");
    }

    @Override
    public void onPremiumUser(final boolean isFreePromotionProUser) {
        super.onPremiumUser(isFreePromotionProUser);
        // Every change is accepted, except that a free-promotion pro user who tries to enable the
        // option is refused and sent to the purchase screen.
        expressSavePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object o) {
                boolean isValueChanged = true;

                boolean isEnable = (boolean) o;
                if (isFreePromotionProUser && isEnable) {
                    isValueChanged = false;
                    startPurchasePro();
                }
                return isValueChanged;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results of the purchase screen are not handled here
        if (requestCode == PurchaseProActivity.REQUEST_CODE_DEFAULT) {
            return;
        }

        // Without data nothing happens, not even the base call. With data the base handler always
        // runs, but the folder is stored only for RESULT_OK with a non-empty "pickedFolder" extra.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String pickedFolder = data.getStringExtra("pickedFolder");
                if (!TextUtils.isEmpty(pickedFolder)) {
                    userSettings.setUserSaveFolder(pickedFolder);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Fragment getCallbackFragment() {
        return this;
    }

    @Override
    public int[] getPreferenceResources() {
        // Loaded in this order: root screen, editing screen, saving screen.
        return new int[]{R.xml.app_settings, R.xml.edit_settings, R.xml.save_settings};
    }

    @Override
    public void onPermissionGranted(String permission) {
        if (STORAGE_PERMISSION.equals(permission)) {
            // The picker opens at the currently saved folder, and its result returns through
            // onActivityResult.
            FilePickActivity
                    .startForResult(this, FilePickActivity.REQUEST_CODE_PICK_FOLDER,
                            userSettings.getUserSaveFolder());
        }
    }

    @Override
    public void onPermissionDenied(String permission, boolean shouldShowRationale) {
        // When a rationale is due, a dialog offers to ask again. Otherwise a snackbar offers to
        // open the app's system settings.
        if (shouldShowRationale) {
            showPermissionRationale(permission);
        } else {
            showSnackbarWithAppSettingsShortcut();
        }
    }

    @Override
    public void showPermissionRationale(String permission) {
        showBottomDialog(R.string.error_title_storage_permission_is_needed_for_folder_pick,
                R.string.error_message_storage_permission_is_needed_for_folder_pick,
                R.string.cancel, R.string.error_action_grant_permission,
                new PositiveAction() {
                    @Override
                    public void run() {
                        // The request is made directly, skipping the check, so the system prompt
                        // is shown again.
                        requestPermission();
                    }
                });
    }

    private void showSnackbarWithAppSettingsShortcut() {
        showSnackbarWithAction(
                getString(R.string.error_message_storage_permission_is_needed_for_folder_pick),
                getString(R.string.error_action_grant_permission), appSettingsRunnable);
    }

    private void showBottomDialog(int title, int message, int negative, int positive,
                                  PositiveAction positiveAction) {
        DialogUtils
                .showBottomDialog(getActivity(), title, message, negative, positive, null,
                        positiveAction);
    }

    private void requestPermission() {
        permissionRequester.requestPermission(STORAGE_PERMISSION);
    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar visible until it is dismissed or replaced. getView must
     * not be null here.
     */
    public void showSnackbarWithAction(String message, String actionText, final Runnable action) {
        Snackbar
                .make(getView(), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        action.run();
                    }
                })
                .show();
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceManager,
                                           PreferenceScreen preferenceScreen) {
        // The chosen sub-screen is shown in the given fragment and recorded so back navigation
        // knows it. Returning true marks the navigation as handled.
        preferenceManager.setPreferenceScreen(preferenceScreen);
        currentPreferenceScreen = preferenceScreen;
        return true;
    }

    @Override
    public boolean onBackPressed() {
        boolean consumed = false;

        // Only the editing and saving screens consume back. On the global screen false is
        // returned, so the activity handles the press.
        if (currentPreferenceScreen == editSettingsPreferenceScreen
                || currentPreferenceScreen == saveSettingsPreferenceScreen) {
            onNavigateToScreen(globalSettingsPreferenceScreen);
            consumed = true;
        }

        return consumed;
    }
}
