/*
 * Text for the first rate-us stage, with fixed resource ids for each part and the app name
 * supplied when the title is built.
 */
package com.torvibex.core.business.string.rate;

import com.torvibex.core.R;
import com.torvibex.core.business.string.AbTestTextProvider;

public class RateUsStageOneTextProvider extends AbTestTextProvider {

    private String appName;
    private String abTitleValue;

    /**
     * Leaves abTitleValue null, which does no harm because the id override below ignores its
     * argument.
     */
    public RateUsStageOneTextProvider(String appName) {
        this.appName = appName;
    }

    public RateUsStageOneTextProvider(String abTitleValue, String abMessageValue, String abButtonValue, String appName) {
        super(abTitleValue, abMessageValue, abButtonValue);
        this.appName = appName;
        this.abTitleValue = abTitleValue;
    }

    /**
     * Overrides the public title getter to pass appName to getString as an extra argument beside
     * the title id.
     */
    @Override
    public String getTitle() {
        return getString(getTitle(abTitleValue), appName);
    }

    @Override
    protected int getTitle(String abTitleValue) {
        return R.string.rate_us_stage_one_title;
    }

    @Override
    protected int getMessage(String abMessageValue) {
        return R.string.rate_us_stage_one_message;
    }

    @Override
    protected int getNegativeButtonText(String abButtonValue) {
        return R.string.rate_us_stage_one_neg;
    }

    @Override
    protected int getPositiveButtonText(String abButtonValue) {
        return R.string.rate_us_stage_one_pos;
    }
}
