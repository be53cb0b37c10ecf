/*
 * Passes two string resource ids to the delegate base class: the image-load error message and the
 * load-image action.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.MessageActionTextProviderDelegate;
import com.torvibex.sharpsquare.R;

public class ImagePickErrorSnackbarTextProvider extends MessageActionTextProviderDelegate {
	public ImagePickErrorSnackbarTextProvider() {
		super(R.string.error_message_load_image, R.string.error_action_load_image);
	}
}
