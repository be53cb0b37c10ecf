/*
 * Text for the positive rate-us stage, with fixed resource ids for the title, the message and both
 * buttons.
 */
package com.torvibex.core.business.string.rate;

import com.torvibex.core.R;
import com.torvibex.core.business.string.AbTestTextProvider;

public class RateUsStagePosTextProvider extends AbTestTextProvider {

    public RateUsStagePosTextProvider() {
    }

    public RateUsStagePosTextProvider(String abTitleValue, String abMessageValue, String abButtonValue) {
        super(abTitleValue, abMessageValue, abButtonValue);
    }

    @Override
    protected int getTitle(String abTitleValue) {
        return R.string.rate_us_stage_pos_title;
    }

    /**
     * Builds the message by passing the message id and a fixed string to getString; null is passed
     * to getMessage because the override ignores its argument.
     */
    @Override
    public String getMessage() {
        return getString(getMessage(null), "\uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F\uD83C\uDF1F");
    }

    @Override
    protected int getMessage(String abMessageValue) {
        return R.string.rate_us_stage_pos_message;
    }

    /**
     * Returns the same fixed id whatever A/B value arrives.
     */
    @Override
    protected int getNegativeButtonText(String abButtonValue) {
        return R.string.rate_us_stage_pos_neg;
    }

    @Override
    protected int getPositiveButtonText(String abButtonValue) {
        return R.string.rate_us_stage_pos_pos;
    }
}
