/*
 * Typed read and write access to the app's editing and saving preferences, stored through a
 * SharedPrefsHelper. Each accessor passes a Keys constant to the inherited getKey, then either
 * reads the value with a fallback default or saves the new value. Each getter's default is written
 * at its call, and the three getters that take a parameter leave it to the caller. The static
 * block pairs every Keys constant with a string resource in the inherited prefsKeyIntegerMap; a
 * new constant needs a matching put there.
 */
package com.torvibex.sharpsquare.features.settings;

import android.graphics.Color;
import android.os.Environment;

import com.torvibex.core.business.BaseAppSettings;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.StorageUtil;
import com.torvibex.core.util.Strings;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;

public class UserSettings extends BaseAppSettings {

    /**
     * Same helper handed to the base class, kept here so the accessors can call get and save
     * directly.
     */
    private SharedPrefsHelper prefsHelper;

    static {
        // Runs once when the class loads, so the map is filled before any instance exists; each of
        // the 18 Keys constants is registered exactly once.
        prefsKeyIntegerMap.put(Keys.EDIT_MATCHING_COLORS, R.string.sp_edit_matching_colors);
        prefsKeyIntegerMap.put(Keys.EDIT_IG_AUTO_FIT, R.string.sp_edit_ig_auto_fit);
        prefsKeyIntegerMap.put(Keys.EDIT_DEFAULT_BACKGROUND, R.string.sp_edit_default_bg);
        prefsKeyIntegerMap.put(Keys.EDIT_USE_LAST_USED_COLOR, R.string.sp_edit_use_last_used_color);
        prefsKeyIntegerMap.put(Keys.EDIT_LAST_COLOR, R.string.sp_edit_last_color);
        prefsKeyIntegerMap.put(Keys.EDIT_DEFAULT_ROTATION, R.string.sp_edit_default_rotation);
        prefsKeyIntegerMap.put(Keys.EDIT_DEFAULT_SCALE, R.string.sp_edit_default_scale);
        prefsKeyIntegerMap.put(Keys.EDIT_DEFAULT_BLUR, R.string.sp_edit_default_blur);
        prefsKeyIntegerMap.put(Keys.SAVE_QUALITY, R.string.sp_save_quality);
        prefsKeyIntegerMap.put(Keys.SAVE_TYPE, R.string.sp_save_type);
        prefsKeyIntegerMap.put(Keys.SAVE_SHARING_ENABLED, R.string.sp_save_sharing_enabled);
        prefsKeyIntegerMap.put(Keys.SAVE_DEFAULT_SHARING_APP, R.string.sp_save_default_sharing_app);
        prefsKeyIntegerMap.put(Keys.SAVE_SHOW_NOTIFICATION, R.string.sp_save_notification);
        prefsKeyIntegerMap.put(Keys.SAVE_ADD_HASHTAG, R.string.sp_save_hashtag_to_clipboard);
        prefsKeyIntegerMap.put(Keys.SAVE_OVERWRITE_CLIPBOARD, R.string.sp_save_overwrite_clipboard);
        prefsKeyIntegerMap.put(Keys.SAVE_EXPRESS_SAVE, R.string.sp_save_express_save);
        prefsKeyIntegerMap.put(Keys.SAVE_CREATE_COPY_WHEN_SHARING, R.string.sp_save_copy_when_sharing);
        prefsKeyIntegerMap.put(Keys.SAVE_SAVING_FOLDER, R.string.sp_save_folder);
    }

    public UserSettings(SharedPrefsHelper prefsHelper) {
        super(prefsHelper);
        this.prefsHelper = prefsHelper;
    }


    /**
     * Defaults to true when nothing is stored, unlike the last-used-color and auto-fit flags,
     * which default to false.
     */
    public boolean useMatchingColors() {
        return prefsHelper.get(getKey(Keys.EDIT_MATCHING_COLORS), true);
    }

    public boolean useLastColor() {
        return prefsHelper.get(getKey(Keys.EDIT_USE_LAST_USED_COLOR), false);
    }

    /**
     * Falls back to Color.WHITE, so white is returned until setLastUsedColor has stored a color.
     */
    public int getLastUsedColor() {
        return prefsHelper.get(getKey(Keys.EDIT_LAST_COLOR), Color.WHITE);
    }

    public void setLastUsedColor(int color) {
        prefsHelper.save(getKey(Keys.EDIT_LAST_COLOR), color);
    }

    /**
     * True only when a background type other than the chooser value is stored; with nothing
     * stored, getDefaultBackgroundType returns that chooser value itself, so the result is false.
     */
    public boolean isDefaultBgSet() {
        return !Strings.getString(R.string.show_bg_chooser_value).equals(getDefaultBackgroundType());
    }

    public boolean isIgAutoFitOn() {
        return prefsHelper.get(getKey(Keys.EDIT_IG_AUTO_FIT), false);
    }

    public void setIgAutoFit(boolean isOn) {
        prefsHelper.save(getKey(Keys.EDIT_IG_AUTO_FIT), isOn);
    }

    /**
     * The fallback is the same chooser string that isDefaultBgSet compares against, read from
     * resources on each call.
     */
    public String getDefaultBackgroundType() {
        return prefsHelper.get(getKey(Keys.EDIT_DEFAULT_BACKGROUND), Strings.getString(R.string.show_bg_chooser_value));
    }

    /**
     * Stores the constant's name in lower case, and getDefaultBackgroundType hands back that
     * string as it is, not the enum.
     */
    public void setDefaultBackgroundType(final DrawerFactory.Type type) {
        prefsHelper.save(getKey(Keys.EDIT_DEFAULT_BACKGROUND), type.name().toLowerCase());
    }

    /**
     * Blur radius and scale both default to 100 and rotation to 0 when unset; the setters store
     * any int as given.
     */
    public int getDefaultBlurRadius() {
        return prefsHelper.get(getKey(Keys.EDIT_DEFAULT_BLUR), 100);
    }

    public void setDefaultBlurRadius(int radius) {
        prefsHelper.save(getKey(Keys.EDIT_DEFAULT_BLUR), radius);
    }

    public int getDefaultScale() {
        return prefsHelper.get(getKey(Keys.EDIT_DEFAULT_SCALE), 100);
    }

    public void setDefaultScale(int scaleValue) {
        prefsHelper.save(getKey(Keys.EDIT_DEFAULT_SCALE), scaleValue);
    }

    public int getDefaultRotationAngle() {
        return prefsHelper.get(getKey(Keys.EDIT_DEFAULT_ROTATION), 0);
    }

    public void setDefaultRotationAngle(int angleValue) {
        prefsHelper.save(getKey(Keys.EDIT_DEFAULT_ROTATION), angleValue);
    }

    /**
     * The caller supplies the fallback, so the unset default for save type lives with the caller;
     * quality and sharing app work the same way.
     */
    public int getSaveType(final int defType) {
        return prefsHelper.get(getKey(Keys.SAVE_TYPE), defType);
    }

    public void setSaveType(int value) {
        prefsHelper.save(getKey(Keys.SAVE_TYPE), value);
    }

    public int getSaveQuality(final int defValue) {
        return prefsHelper.get(getKey(Keys.SAVE_QUALITY), defValue);
    }

    public void setSaveQuality(final int value) {
        prefsHelper.save(getKey(Keys.SAVE_QUALITY), value);
    }

    /**
     * The hashtag, clipboard and notification flags default to true, while copy-when-sharing,
     * sharing and express save default to false.
     */
    public boolean needToAddHashtag() {
        return prefsHelper.get(getKey(Keys.SAVE_ADD_HASHTAG), true);
    }

    public boolean needToOverwriteClipboardWithHashtag() {
        return prefsHelper.get(getKey(Keys.SAVE_OVERWRITE_CLIPBOARD), true);
    }

    public boolean needToShowNotification() {
        return prefsHelper.get(getKey(Keys.SAVE_SHOW_NOTIFICATION), true);
    }

    public boolean needToSaveCopyWhenSharing() {
        return prefsHelper.get(getKey(Keys.SAVE_CREATE_COPY_WHEN_SHARING), false);
    }

    /**
     * The fallback is the public Pictures directory from StorageUtil, computed on every call, even
     * when a folder is stored, because Java evaluates the argument before the lookup.
     */
    public String getUserSaveFolder() {
        return prefsHelper.get(getKey(Keys.SAVE_SAVING_FOLDER),
                StorageUtil.getExternalPublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    public void setUserSaveFolder(String folderPath) {
        prefsHelper.save(getKey(Keys.SAVE_SAVING_FOLDER), folderPath);
    }

    public String getDefaultSharingApp(String defaultValue) {
        return prefsHelper.get(getKey(Keys.SAVE_DEFAULT_SHARING_APP), defaultValue);
    }

    /**
     * Stores a package name, read back by getDefaultSharingApp with the caller's fallback.
     */
    public void setDefaultSharingApp(String packageName) {
        prefsHelper.save(getKey(Keys.SAVE_DEFAULT_SHARING_APP), packageName);
    }

    public boolean isSharingEnabled() {
        return prefsHelper.get(getKey(Keys.SAVE_SHARING_ENABLED), false);
    }

    public void setSharingEnabled(boolean value) {
        prefsHelper.save(getKey(Keys.SAVE_SHARING_ENABLED), value);
    }

    public boolean isExpressSaveEnabled() {
        return prefsHelper.get(getKey(Keys.SAVE_EXPRESS_SAVE), false);
    }

    public void setExpressSaveEnabled(boolean expressSave) {
        prefsHelper.save(getKey(Keys.SAVE_EXPRESS_SAVE), expressSave);
    }

    // -----------------------------------------------

    public enum Keys implements BaseAppSettings.Key {
        /**
         * Every constant here also needs an entry in the static block above, which at present
         * covers all 18.
         */
        EDIT_MATCHING_COLORS,
        EDIT_IG_AUTO_FIT,
        EDIT_DEFAULT_BACKGROUND,
        EDIT_USE_LAST_USED_COLOR,
        EDIT_LAST_COLOR,
        EDIT_DEFAULT_ROTATION,
        EDIT_DEFAULT_SCALE,
        EDIT_DEFAULT_BLUR,
        SAVE_QUALITY,
        SAVE_TYPE,
        SAVE_DEFAULT_SHARING_APP,
        SAVE_SHARING_ENABLED,
        SAVE_SHOW_NOTIFICATION,
        SAVE_ADD_HASHTAG,
        SAVE_OVERWRITE_CLIPBOARD,
        SAVE_EXPRESS_SAVE,
        SAVE_CREATE_COPY_WHEN_SHARING,
        SAVE_SAVING_FOLDER,
    }

}
