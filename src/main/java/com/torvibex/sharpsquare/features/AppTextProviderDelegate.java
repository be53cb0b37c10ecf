/*
 * Supplies the app's name, feedback texts, buy-premium dialog texts and rate-us dialog texts for
 * the regular/premium UI. It reads string resources through the inherited getString. The provider
 * getters build a new object on each call, so callers get fresh instances and nothing is cached.
 */
package com.torvibex.sharpsquare.features;

import com.torvibex.core.analytics.Analytics;
import com.torvibex.core.arch.mvp.model.TextProviderDelegate;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.FeedbackTextProvider;
import com.torvibex.core.business.string.RegularAndPremiumTextProvider;
import com.torvibex.core.business.string.rate.RateUsStageNegTextProvider;
import com.torvibex.core.business.string.rate.RateUsStageOneTextProvider;
import com.torvibex.core.business.string.rate.RateUsStagePosTextProvider;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.marketing.text.BuyPremiumTextProvider;
import com.torvibex.sharpsquare.business.marketing.text.FeedbackPremiumTextProvider;
import com.torvibex.sharpsquare.business.marketing.text.FeedbackRegularTextProvider;

public class AppTextProviderDelegate extends TextProviderDelegate implements RegularAndPremiumTextProvider {

    protected final Analytics analytics = Analytics.get();

    @Override
    public String getAppName() {
        // Reads the same app_name resource that is passed to the first rate-us stage below.
        return getString(R.string.app_name);
    }

    @Override
    public DialogTextProvider getBuyFullPricePremiumTextProvider(String price) {
        return new BuyPremiumTextProvider("", "", "");
    }

    @Override
    public FeedbackTextProvider getRegularFeedbackTextProvider() {
        return new FeedbackRegularTextProvider();
    }

    @Override
    public FeedbackTextProvider getPremiumFeedbackTextProvider() {
        return new FeedbackPremiumTextProvider();
    }

    @Override
    public DialogTextProvider getRateUsStageOneProvider() {
        // The first rate-us stage gets the app name as text, while the positive and negative
        // stages are built without arguments.
        return new RateUsStageOneTextProvider(getString(R.string.app_name));
    }

    @Override
    public DialogTextProvider getRateUsStagePositiveProvider() {
        return new RateUsStagePosTextProvider();
    }

    @Override
    public DialogTextProvider getRateUsStageNegativeProvider() {
        return new RateUsStageNegTextProvider();
    }
}
