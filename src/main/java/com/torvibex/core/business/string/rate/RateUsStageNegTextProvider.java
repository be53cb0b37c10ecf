/*
 * Text for the negative rate-us stage, returning one fixed string resource id for each of the
 * title, the message and both buttons.
 */
package com.torvibex.core.business.string.rate;

import com.torvibex.core.R;
import com.torvibex.core.business.string.AbTestTextProvider;

public class RateUsStageNegTextProvider extends AbTestTextProvider {

    public RateUsStageNegTextProvider() {
    }

    public RateUsStageNegTextProvider(String abTitleValue, String abMessageValue, String abButtonValue) {
        super(abTitleValue, abMessageValue, abButtonValue);
    }

    /**
     * The A/B value argument is ignored, so every variant passed to the constructor yields the
     * same id.
     */
    @Override
    protected int getTitle(String abTitleValue) {
        return R.string.rate_us_stage_neg_title;
    }

    @Override
    protected int getMessage(String abMessageValue) {
        return R.string.rate_us_stage_neg_message;
    }

    @Override
    protected int getNegativeButtonText(String abButtonValue) {
        return R.string.rate_us_stage_neg_neg;
    }

    @Override
    protected int getPositiveButtonText(String abButtonValue) {
        return R.string.rate_us_stage_neg_pos;
    }
}
