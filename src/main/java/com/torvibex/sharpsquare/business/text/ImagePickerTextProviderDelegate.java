/*
 * Implements the image-picker text contract for picking an image. It resolves the two plain
 * strings through the inherited getString. Each provider getter returns a new pick-specific
 * provider on every call, so callers get no shared instance.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.arch.mvp.model.TextProviderDelegate;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.ImagePickerTextProvider;
import com.torvibex.core.business.string.MessageActionTextProvider;
import com.torvibex.sharpsquare.R;

public class ImagePickerTextProviderDelegate extends TextProviderDelegate implements ImagePickerTextProvider {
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
	 * Uses pick wording, whereas the save delegate returns the save variant from this same method.
	 */
	@Override
	public DialogTextProvider getStoragePermissionNeededTextProvider() {
		return new ImagePickPermissionNeededBottomBarTextProvider();
	}

	@Override
	public MessageActionTextProvider getStoragePermissionNeededSnackbarTextProvider() {
		return new ImagePickStorageNeededSnackbarTextProvider();
	}
}
