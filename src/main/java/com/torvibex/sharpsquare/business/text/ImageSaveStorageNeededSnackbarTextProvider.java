/*
 * Short message-and-action form of the save permission texts. It reuses the dialog's message and
 * grant-permission action, without a title or cancel label.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.MessageActionTextProviderDelegate;
import com.torvibex.sharpsquare.R;

public class ImageSaveStorageNeededSnackbarTextProvider extends MessageActionTextProviderDelegate {
	public ImageSaveStorageNeededSnackbarTextProvider() {
		super(R.string.error_message_storage_permission_is_needed_for_saving,
				R.string.error_action_grant_permission);
	}
}
