/*
 * Short message-and-action form of the image-pick permission texts. It reuses the dialog variant's
 * message and grant-permission action, without a title or cancel label.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.MessageActionTextProviderDelegate;
import com.torvibex.sharpsquare.R;

public class ImagePickStorageNeededSnackbarTextProvider extends MessageActionTextProviderDelegate {
	public ImagePickStorageNeededSnackbarTextProvider() {
		super(R.string.error_message_storage_permission_is_needed_for_image_pick,
				R.string.error_action_grant_permission);
	}
}
