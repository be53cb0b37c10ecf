package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.MessageActionTextProvider;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;
import com.torvibex.sharpsquare.business.model.async.callback.SaveProgress;

public interface SaveTextProvider extends RegularAndPremiumTextProvider {

	/**
	 * The label depends on both the premium state and whether the discounted price applies.
	 */
	String getSaveButtonText(boolean isPremium, boolean isDiscountedProPriceOn);

	String getSuccessfullySavedText();

	String getSaveErrorText();

	MessageActionTextProvider getSaveNoSpaceErrorTextProvider();

	String getProgressText(SaveProgress saveProgress);

	String getSharingErrorText();

	String getFileProviderAuthority();

	String getHashtag();
}
