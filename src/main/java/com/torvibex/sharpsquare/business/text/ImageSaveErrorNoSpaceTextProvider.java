/*
 * Passes two string resource ids to the delegate base class: the no-space image-save message and
 * the open-storage-settings action.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.MessageActionTextProviderDelegate;
import com.torvibex.sharpsquare.R;

public class ImageSaveErrorNoSpaceTextProvider extends MessageActionTextProviderDelegate {
	public ImageSaveErrorNoSpaceTextProvider() {
		super(R.string.error_message_save_image_no_space, R.string.error_action_open_storage_settings);
	}
}
