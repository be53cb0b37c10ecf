package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.MessageActionTextProvider;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;
import com.torvibex.sharpsquare.business.model.async.callback.SaveProgress;

public interface SaveTextProvider extends RegularAndPremiumTextProvider {

	/**
	 * The label depends on both whether sharing is on and whether a copy is saved when sharing.
	 */
	String getSaveButtonText(boolean isShareEnabled, boolean isSaveCopyWhenSharing);

	String getSuccessfullySavedText();

	String getSaveErrorText();

	MessageActionTextProvider getSaveNoSpaceErrorTextProvider();

	String getProgressText(SaveProgress saveProgress);

	String getSharingErrorText();

	String getFileProviderAuthority();

	String getHashtag();
}
