/*
 * Provides the seek bar tool for scale. Each progress change goes to the listener unchanged, and
 * the default percent formatter builds the title. "Set as default" stores getCurrentValue in user
 * settings.
 */
package com.torvibex.sharpsquare.features.edit.actionmode;

import android.widget.SeekBar;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.simple.SimpleSeekBarListener;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.callback.OnScaleChangedListener;
import com.torvibex.sharpsquare.features.edit.EditView;
import com.torvibex.sharpsquare.features.settings.UserSettings;

public class ScaleActionMode extends SeekBarActionMode {

    private final AnalyticsFacade analyticsFacade;

    public ScaleActionMode(EditView view, int initialValue, OnScaleChangedListener listener, AnalyticsFacade analyticsFacade) {
        super(view, initialValue, new SimpleSeekBarListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is passed as the scale, with no formatter conversion.
                listener.onScaleChanged(progress);
            }
        });
        this.analyticsFacade = analyticsFacade;
    }

    @Override public int getActionModeTitle() {
        return R.string.edit_am_title_scale;
    }

    @Override public boolean isSetAsDefaultEnabled() {
        return true;
    }

    /**
     * getCurrentValue applies the formatter's transformer to the progress before it is saved.
     */
    @Override public void setAsDefault() {
        int value = getCurrentValue();
        new UserSettings(SharedPrefsHelper.get()).setDefaultScale(value);
    }

}
