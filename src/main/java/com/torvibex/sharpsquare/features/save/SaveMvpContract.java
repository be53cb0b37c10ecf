/*
 * Sets out the save screen's MVP roles. The View shows progress, settings, sharing, express save
 * and the Instagram hint dialog. The Presenter takes in the UI events, the share-app choice and
 * the two preference callbacks. The Model gives access to the image, preview and save settings,
 * and runs the asynchronous save that reports back through a progress callback.
 */
package com.torvibex.sharpsquare.features.save;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.torvibex.core.arch.mvp.presenter.BaseRegularAndPremiumUiPresenter;
import com.torvibex.core.arch.mvp.view.BaseAdsView;
import com.torvibex.core.util.OnShareAppChosenListener;
import com.torvibex.sharpsquare.base.BaseAppModelManager;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.SaveSettingsModel;
import com.torvibex.sharpsquare.business.model.async.callback.SaveBitmapToFileProgressCallback;

import java.util.List;

public interface SaveMvpContract {

    /**
     * View methods only update what is shown; the presenter decides when each one is called.
     */
    interface View extends BaseAdsView<Presenter> {

        void showProgress(boolean show);

        void showExpandedSettings(boolean show);

        void showNotification(Bitmap previewBitmap, String filePath);

        /**
         * The format is given as an index into the view's list of formats, the same kind of value
         * onCompressFormatChange gets back as position.
         */
        void setCompressFormat(int index);

        void setQuality(int quality);

        void showSettingsUi();

        void showShareAnotherPhotoUi();

        void setSharingEnabled(boolean sharingEnabled);

        void setSaveButtonText(String text);

        void setProgressText(String text);

        /**
         * defaultAppPosition is an index into shareAppsList that the view preselects.
         */
        void initShare(List<ResolveInfo> shareAppsList,
                       int defaultAppPosition,
                       boolean sharingEnabled);

        void setExpressSaveEnabled(boolean enabled);

        void showExpressSave(boolean showExpressSaveContainer);

        void showSaveCopyWhenSharingSetting(boolean show);

        void showCopyHashtagSetting(boolean show);

        /**
         * The padding hint flag comes first here, while InstagramHintDialogFragment.newInstance
         * takes the hashtag flag first.
         */
        void showInstagramHintDialog(boolean showSetPaddingColorHint, boolean showCopyHashtagHint);

    }

    /**
     * Besides its own events, the presenter also receives the chosen share app, express-save
     * clicks and save-a-copy changes, so the view can pass itself straight to those widgets.
     */
    interface Presenter extends BaseRegularAndPremiumUiPresenter<View>, OnShareAppChosenListener,
            OnExpressSavePreferenceClickListener, OnSaveCopyWhenSharingPreferenceChangeListener {

        void onCompressFormatChange(int position);

        void onQualityChange(int progress);

        void onShareEnabled(boolean enabled);

        void onSaveClick();

        void onSettingsClick();

    }

    /**
     * getSaveSettings returns the object whose format and quality the model uses when writing the
     * file.
     */
    interface Model extends BaseAppModelManager {

        ImageSettingsModel getImageSettings();

        Bitmap getPreviewBitmap();

        SaveSettingsModel getSaveSettings();

        /**
         * SaveModelManager passes isForInstagram on to the full-size drawing task.
         */
        void saveImage(SaveBitmapToFileProgressCallback callback,
                       Bitmap.CompressFormat compressFormat, int quality,
                       boolean isForInstagram, boolean isForSharing);

    }

}
