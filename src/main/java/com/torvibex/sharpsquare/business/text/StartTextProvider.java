/*
 * Combines the rate-us and regular-and-premium text contracts into one interface without adding
 * methods.
 */
package com.torvibex.sharpsquare.business.text;

import com.torvibex.core.business.string.RateUsTextProvider;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;

public interface StartTextProvider extends RateUsTextProvider, RegularAndPremiumTextProvider {
}
