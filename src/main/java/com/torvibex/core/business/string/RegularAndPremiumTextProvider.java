/*
 * Adds regular and premium feedback texts, a premium offer dialog built for a given price, and the
 * app name to the rate-us texts.
 */
package com.torvibex.core.business.string;

import com.torvibex.core.arch.mvp.model.TextProvider;

public interface RegularAndPremiumTextProvider extends TextProvider, RateUsTextProvider {

    FeedbackTextProvider getRegularFeedbackTextProvider();

    FeedbackTextProvider getPremiumFeedbackTextProvider();

    DialogTextProvider getBuyFullPricePremiumTextProvider(String price);

    String getAppName();
}
