/*
 * Supplies the save screen's strings from app resources through the inherited getString: error and
 * success messages, the file-provider authority used to build content URIs, the hashtag, the save
 * button label and the progress labels. Each getter reads its resource at call time rather than
 * caching it.
 */
package com.torvibex.sharpsquare.features.save;

import android.content.Context;

import com.torvibex.core.business.string.MessageActionTextProvider;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.async.callback.SaveProgress;
import com.torvibex.sharpsquare.business.text.ImageSaveErrorNoSpaceTextProvider;
import com.torvibex.sharpsquare.business.text.SaveTextProvider;
import com.torvibex.sharpsquare.features.AppTextProviderDelegate;
import com.torvibex.sharpsquare.features.settings.UserSettings;

public class SaveTextProviderDelegate extends AppTextProviderDelegate implements SaveTextProvider {

    private UserSettings userSettings;

    public SaveTextProviderDelegate(Context appContext, UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    @Override
    public String getSharingErrorText() {
        return getString(R.string.error_message_share_image);
    }

    @Override
    public String getFileProviderAuthority() {
        return getString(R.string.file_provider_authority);
    }

    @Override
    public String getSuccessfullySavedText() {
        return getString(R.string.save_success);
    }

    @Override
    public String getSaveErrorText() {
        return getString(R.string.error_message_save_image);
    }

    /**
     * Lowercased with the default locale, so the presenter's clipboard check compares the old clip
     * text against this lowercase form.
     */
    @Override
    public String getHashtag() {
        return getString(R.string.hashtag).toLowerCase();
    }

    @Override
    public String getSaveButtonText(boolean isShareEnabled, boolean isSaveCopyWhenSharing) {
        if (isShareEnabled) {
            if (isSaveCopyWhenSharing) {
                return getString(R.string.save_save_and_share);
            } else {
                return getString(R.string.save_share);
            }
        } else {
            return getString(R.string.save_save_photo);
        }
    }

    @Override
    public MessageActionTextProvider getSaveNoSpaceErrorTextProvider() {
        return new ImageSaveErrorNoSpaceTextProvider();
    }

    @Override
    public String getProgressText(SaveProgress progress) {
        int textRes;
        switch (progress) {
            case LOAD_FULL_SIZE_PHOTO:
                textRes = R.string.save_loading_full_size_photo;
                break;
            case DRAWING_IMAGE:
                textRes = R.string.save_drawing_image;
                break;
            case SAVING_TO_FILE:
                textRes = R.string.save_saving_to_file;
                break;
            case DONE:
                textRes = R.string.done;
                break;
            default:
                textRes = R.string.save_saving;
                break;
        }

        return getString(textRes);
    }

}
