/*
 * Supplies the dialog texts for a save that needs storage permission: title, message, cancel label
 * and grant-permission action. They are passed as resource ids in that order.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.DialogTextProviderDelegate;
import com.torvibex.sharpsquare.R;

public class ImageSavePermissionNeededBottomBarTextProvider extends DialogTextProviderDelegate {
	public ImageSavePermissionNeededBottomBarTextProvider() {
		super(R.string.error_title_storage_permission_is_needed_for_saving,
				R.string.error_message_storage_permission_is_needed_for_saving,
				R.string.cancel,
				R.string.error_action_grant_permission);
	}
}
