/*
 * Adds two message-and-action providers to the regular-and-premium text contract: one for a failed
 * image pick and one for a pick that fails for lack of space.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.MessageActionTextProvider;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;

public interface EditTextProvider extends RegularAndPremiumTextProvider {

	MessageActionTextProvider getImagePickErrorTextProvider();

	MessageActionTextProvider getImagePickErrorNoSpaceTextProvider();
}
