/*
 * Extends the core analytics facade with app-specific rules. Main-flow events are throttled by the
 * number of saved files, and two helpers turn save options and user settings into string parameter
 * maps keyed by AnalyticsEvents constants. The last count reported for each action is stored in
 * AppSettings, so every facade given the same AppSettings sees the same counts.
 */
package com.torvibex.sharpsquare.business.analytics;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.torvibex.core.analytics.CoreAnalyticsFacade;
import com.torvibex.core.analytics.tracker.AnalyticsTracker;
import com.torvibex.core.util.StorageUtil;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.drawersettings.BlurDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.DrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.GradientDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.StretchedDrawerSettings;
import com.torvibex.sharpsquare.features.settings.AppSettings;
import com.torvibex.sharpsquare.features.settings.UserSettings;

import java.util.HashMap;
import java.util.Map;

public class AppAnalyticsFacade extends CoreAnalyticsFacade {
    /**
     * Saved files counts above this are never reported; a count of exactly 20 still is.
     */
    private static final int MAIN_ANALYTICS_EVENT_THRESHOLD = 20;
    /**
     * Supplies the saved files count and stores the last count reported for each main-flow action;
     * when null, that logic is bypassed.
     */
    private AppSettings appSettings;

    public AppAnalyticsFacade(AnalyticsTracker wrapper, AppSettings appSettings) {
        super(wrapper);
        this.appSettings = appSettings;
    }

    @Override
    public void trackMainEvent(String action) {
        // Without settings there is no count to key on, so the action is sent under its own name
        // with no throttling.
        if (appSettings == null) {
            super.trackMainEvent(action);
        } else {
            // Each main-flow event is reported once per saved files count, only for the first saves
            int savedFilesNumber = appSettings.getSavedFilesNumber();
            // Example: with 5 saved files and 4 recorded for this action, the event is sent. A
            // second call before the next save finds 5 recorded and is skipped, and at 21 saved
            // files nothing is sent.
            boolean skipTracking = savedFilesNumber == appSettings.getReportedEventCountMainAnalyticsFlow(action) || savedFilesNumber > MAIN_ANALYTICS_EVENT_THRESHOLD;

            if (!skipTracking) {
                // The name embeds the count, so action "x" with 5 saved files becomes "main_x_5",
                // and each save count yields a separate event.
                String eventName = "main_" + action + "_" + savedFilesNumber;
                // Recorded before sending, so a repeat call with the same count is skipped even if
                // the super call throws.
                appSettings.setReportedEventCountMainAnalyticsFlow(action, savedFilesNumber);
                super.trackMainEvent(eventName);
            }
        }
    }

    /**
     * Builds the parameters for one save: format name, background type, quality, rotation and
     * scale, all as strings. A null compressFormat or imageSettingsModel throws
     * NullPointerException.
     */
    public Map<String, String> getAnalyticsSaveParametersMap(Bitmap.CompressFormat compressFormat, int quality, ImageSettingsModel imageSettingsModel) {
        Map<String, String> param = new HashMap<>();

        param.put(AnalyticsEvents.Save.PARAMETER_FORMAT, compressFormat.name());

        DrawerSettings drawerSettings = imageSettingsModel.getDrawerSettings();
        // Drawer settings of any other class, or null, leave PARAMETER_BG_TYPE out of the map,
        // since instanceof is false for null.
        if (drawerSettings instanceof ColorDrawerSettings) {
            param.put(AnalyticsEvents.Save.PARAMETER_BG_TYPE, AnalyticsEvents.Edit.BG_TYPE_COLOR);
        } else if (drawerSettings instanceof GradientDrawerSettings) {
            param.put(AnalyticsEvents.Save.PARAMETER_BG_TYPE, AnalyticsEvents.Edit.BG_TYPE_GRADIENT);
        } else if (drawerSettings instanceof BlurDrawerSettings) {
            param.put(AnalyticsEvents.Save.PARAMETER_BG_TYPE, AnalyticsEvents.Edit.BG_TYPE_BLUR);
        } else if (drawerSettings instanceof StretchedDrawerSettings) {
            param.put(AnalyticsEvents.Save.PARAMETER_BG_TYPE, AnalyticsEvents.Edit.BG_TYPE_STRETCH);
        }

        // Only JPEG saves get a quality key; other formats have none.
        if (compressFormat == Bitmap.CompressFormat.JPEG) {
            param.put(AnalyticsEvents.Save.PARAMETER_QUALITY, String.valueOf(quality));
        }

        param.put(AnalyticsEvents.Save.PARAMETER_ROTATION, String.valueOf(imageSettingsModel.getRotationAngle()));
        param.put(AnalyticsEvents.Save.PARAMETER_SCALE, String.valueOf(imageSettingsModel.getScaleFactor()));

        return param;
    }

    /**
     * Flattens the user's settings into string values, with booleans as "true" or "false".
     */
    public Map<String, String> getSettingsParametersMap(UserSettings settings) {
        Map<String, String> param = new HashMap<>();

        param.put(AnalyticsEvents.Settings.IG_AUTO_FIT, String.valueOf(settings.isIgAutoFitOn()));
        param.put(AnalyticsEvents.Settings.DEFAULT_BG_TYPE, settings.getDefaultBackgroundType());
        param.put(AnalyticsEvents.Settings.MATCHING_COLORS, String.valueOf(settings.useMatchingColors()));
        param.put(AnalyticsEvents.Settings.USE_LAST_COLOR, String.valueOf(settings.useLastColor()));
        param.put(AnalyticsEvents.Settings.BLUR_RADIUS, String.valueOf(settings.getDefaultBlurRadius()));
        param.put(AnalyticsEvents.Settings.ROTATE_ANGLE, String.valueOf(settings.getDefaultRotationAngle()));
        param.put(AnalyticsEvents.Settings.SCALE_PERCENT, String.valueOf(settings.getDefaultScale()));

        // The save-folder entry records only whether the user's folder equals the public Pictures
        // directory, never the path itself. If that directory is null or empty, the key is left
        // out, and a null user folder gives "false".
        String defaultSaveDir = StorageUtil.getExternalPublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!TextUtils.isEmpty(defaultSaveDir)) {
            param.put(AnalyticsEvents.Settings.SAVE_FOLDER, String.valueOf(defaultSaveDir.equals(settings.getUserSaveFolder())));
        }

        param.put(AnalyticsEvents.Settings.CREATE_COPY_WHEN_SHARING, String.valueOf(settings.needToSaveCopyWhenSharing()));
        param.put(AnalyticsEvents.Settings.SHOW_NOTIFICATION_AFTER_SAVE, String.valueOf(settings.needToShowNotification()));
        param.put(AnalyticsEvents.Settings.EXPRESS_SAVE, String.valueOf(settings.isExpressSaveEnabled()));
        param.put(AnalyticsEvents.Settings.ADD_HASHTAG, String.valueOf(settings.needToAddHashtag()));
        param.put(AnalyticsEvents.Settings.OVERWRITE_CLIPBOARD, String.valueOf(settings.needToOverwriteClipboardWithHashtag()));

        return param;
    }
}
