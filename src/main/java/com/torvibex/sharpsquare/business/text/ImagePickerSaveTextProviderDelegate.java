/*
 * Implements the image-picker text contract for the saving flow. The picker prompt, the
 * camera-missing text and the pick error snackbar match the plain picker delegate. Both permission
 * texts are the save variants instead. Each provider getter builds a new instance per call, and
 * strings come from the inherited getString.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.arch.mvp.model.TextProviderDelegate;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.ImagePickerTextProvider;
import com.torvibex.core.business.string.MessageActionTextProvider;
import com.torvibex.sharpsquare.R;

public class ImagePickerSaveTextProviderDelegate extends TextProviderDelegate implements ImagePickerTextProvider {
	@Override
	public String getPickImageFromText() {
		return getString(R.string.pick_image_from);
	}

	@Override
	public String getCameraNotFoundText() {
		return getString(R.string.error_message_camera_activity_not_found);
	}

	@Override
	public MessageActionTextProvider getImagePickErrorSnackbarTextProvider() {
		return new ImagePickErrorSnackbarTextProvider();
	}

	/**
	 * Uses save wording, so the permission dialog explains the request in terms of saving the
	 * image rather than picking it.
	 */
	@Override
	public DialogTextProvider getStoragePermissionNeededTextProvider() {
		return new ImageSavePermissionNeededBottomBarTextProvider();
	}

	@Override
	public MessageActionTextProvider getStoragePermissionNeededSnackbarTextProvider() {
		return new ImageSaveStorageNeededSnackbarTextProvider();
	}
}
