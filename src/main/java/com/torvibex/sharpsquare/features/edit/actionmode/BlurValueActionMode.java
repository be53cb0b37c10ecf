/*
 * Provides the seek bar tool for blur strength. Each progress change goes to the listener
 * unchanged as the blur radius, and the default percent formatter builds the title. "Set as
 * default" stores getCurrentValue in user settings.
 */
package com.torvibex.sharpsquare.features.edit.actionmode;

import android.widget.SeekBar;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.simple.SimpleSeekBarListener;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.callback.OnBlurChangedListener;
import com.torvibex.sharpsquare.features.edit.EditView;
import com.torvibex.sharpsquare.features.settings.UserSettings;

public class BlurValueActionMode extends SeekBarActionMode {

    private AnalyticsFacade analyticsFacade;

    public BlurValueActionMode(EditView view, int initialValue, OnBlurChangedListener listener, AnalyticsFacade analyticsFacade) {
        super(view, initialValue, new SimpleSeekBarListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw seek bar progress is passed as the radius, with no formatter conversion.
                listener.onBlurRadiusChanged(progress);
            }
        });
        this.analyticsFacade = analyticsFacade;
    }

    @Override public int getActionModeTitle() {
        return R.string.edit_am_title_blur_strength;
    }

    @Override public boolean isSetAsDefaultEnabled() {
        return true;
    }

    /**
     * getCurrentValue runs the fragment's progress through the formatter's transformer. That
     * value, not the raw progress sent at each change, is what gets saved.
     */
    @Override public void setAsDefault() {
        int value = getCurrentValue();
        new UserSettings(SharedPrefsHelper.get()).setDefaultBlurRadius(value);
    }

}
