/*
 * Loads the preview bitmap for the edit screen and sets the image's starting settings from it and
 * from user settings. On the first load the preview is read through the inherited loader and a
 * local copy of the source URI is saved in the background. Later loads reuse the preview that is
 * already there. initImageSettings applies defaults only once: matching colors, the drawer
 * settings derived from them, rotation, scale, aspect ratio and the starting background type. The
 * Instagram flag given at construction decides whether the aspect ratio may be fitted to the
 * bitmap.
 */
package com.torvibex.sharpsquare.features.edit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.image.MatchingColors;
import com.torvibex.core.util.Strings;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.AspectRatio;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.async.SaveUriToFileTask;
import com.torvibex.sharpsquare.business.model.async.callback.LoadBitmapCallback;
import com.torvibex.sharpsquare.business.model.async.callback.SaveBitmapToFileCallback;
import com.torvibex.sharpsquare.business.model.drawersettings.BlurDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.CropDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.GradientDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.StretchedDrawerSettings;
import com.torvibex.sharpsquare.features.AppModelManager;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;
import com.torvibex.sharpsquare.features.settings.UserSettings;

public class EditModelManager extends AppModelManager implements EditMvpContract.Model {

    private final boolean forInstagram;

    public EditModelManager(UserSettings settings,
                            AnalyticsFacade analytics,
                            Uri imageUri,
                            boolean forInstagram) {
        super(settings, analytics, imageUri);
        this.forInstagram = forInstagram;
    }

    @Override
    public void load(final LoadBitmapCallback callback) {
        // Reuse path: the stored preview and its sample size go straight back to the caller with
        // no new read, and no local copy is saved.
        if (isReadyForDisplaying()) {
            Bitmap bitmap = bitmapModel.getPreviewBitmap();
            initImageSettings(bitmap);
            callback.onBitmapLoaded(bitmap, bitmapModel.getPreviewBitmapInSampleSize());
        } else {
            loadPreviewBitmap(new LoadBitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, int inSampleSize) {
                    initImageSettings(bitmap);
                    callback.onBitmapLoaded(bitmap, inSampleSize);
                    // Runs only on the fresh-load path, after the caller has the bitmap, so reuse
                    // through the branch above never starts another copy.
                    saveLocalPhotoCopy();
                }

                @Override
                public void onException(Exception e) {
                    callback.onException(e);
                }
            });
        }
    }

    @Override
    public void setImageSettingsListener(ImageSettingsModel.OnImageSettingsChangedListener listener) {
        imageSettings.setListener(listener);
    }

    private void initImageSettings(Bitmap bitmap) {
        // Defaults are applied only once, so a repeated load does not reset settings already made.
        if (!imageSettings.isInitialized()) {
            // Must come before setupDrawersSettings, which reads these colors for the color and
            // gradient drawers.
            imageSettings.setMatchingColors(new MatchingColors(bitmap, analytics));
            setupDrawersSettings(bitmap);

            imageSettings.setRotationAngle(userSettings.getDefaultRotationAngle());
            imageSettings.setScaleFactor(userSettings.getDefaultScale());

            // The aspect ratio is fitted to the bitmap only when both the Instagram flag and the
            // auto-fit setting are on; every other case starts square.
            if (forInstagram && userSettings.isIgAutoFitOn()) {
                imageSettings.setAspectRatio(AspectRatio.getBestArForBitmap(bitmap));
            } else {
                imageSettings.setAspectRatio(AspectRatio.SQUARE);
            }

            String drawerType = userSettings.getDefaultBackgroundType();
            DrawerFactory.Type type;
            // A null stored value fails the equals test, but TextUtils.isEmpty treats it as empty,
            // so null also falls back to COLOR.
            if (Strings.getString(R.string.show_bg_chooser_value).equals(drawerType)
                || TextUtils.isEmpty(drawerType)) {
                type = DrawerFactory.Type.COLOR;
            } else {
                // The stored name is upper-cased to match the enum, so "color" becomes COLOR. Enum
                // valueOf throws IllegalArgumentException for a name with no constant.
                type = DrawerFactory.Type.valueOf(drawerType.toUpperCase());
            }
            imageSettings.setDrawerSettings(DrawerFactory.getSettingsByType(type));
        }
    }

    private void saveLocalPhotoCopy() {
        // The timed event is ended when the save finishes or fails. On a failure the local path
        // stays unset, so saving falls back to the image URI.
        analytics.trackTimedEventStart("time_saving_local_copy");
        new SaveUriToFileTask(new SaveBitmapToFileCallback() {
            @Override
            public void onSaveFinished(String path) {
                analytics.trackTimedEventEnd("time_saving_local_copy");
                fileModel.setLocalFilePath(path);
            }

            @Override
            public void onException(Exception e) {
                analytics.trackTimedEventEnd("time_saving_local_copy");
                analytics.trackError("saving_local_copy", e);
            }
        }).execute(fileModel.getImageUri());
    }

    private void setupDrawersSettings(Bitmap bitmap) {
        // A landscape bitmap, such as 1200x800, gets angle 270. Portrait and square ones, such as
        // 800x800, get 0.
        int gradientAngle = bitmap.getWidth() > bitmap.getHeight() ? 270 : 0;
        boolean useMatchingColors = userSettings.useMatchingColors();
        // Picks the plain background color: the first matching color when matching is on,
        // otherwise the last used color if that setting is on, otherwise white.
        int lastUsedColor = userSettings.useLastColor()
            ? userSettings.getLastUsedColor()
            : Color.WHITE;
        int color;
        if (useMatchingColors) {
            color = imageSettings.getMatchingColors().getFirstColor();
        } else {
            color = lastUsedColor;
        }
        // Each of the five drawer settings is passed to DrawerFactory.createDrawer before
        // initImageSettings asks getSettingsByType for the chosen type.
        DrawerFactory.createDrawer(new ColorDrawerSettings(color));
        DrawerFactory.createDrawer(new BlurDrawerSettings(userSettings.getDefaultBlurRadius()));
        DrawerFactory.createDrawer(new GradientDrawerSettings(
            imageSettings.getMatchingColors().getFirstColor(),
            imageSettings.getMatchingColors().getFourthColor(),
            gradientAngle));
        DrawerFactory.createDrawer(new StretchedDrawerSettings());
        DrawerFactory.createDrawer(new CropDrawerSettings());
    }
}
