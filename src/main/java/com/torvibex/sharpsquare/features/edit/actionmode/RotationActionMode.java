/*
 * Provides the seek bar tool for rotation. It uses a caller-supplied formatter whose transformer
 * turns progress into an angle for the listener, the title and getCurrentValue. "Set as default"
 * stores that angle in user settings.
 */
package com.torvibex.sharpsquare.features.edit.actionmode;

import android.widget.SeekBar;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.simple.SimpleSeekBarListener;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.callback.OnRotationAngleChangedListener;
import com.torvibex.sharpsquare.business.model.transform.ProgressToValueFormatter;
import com.torvibex.sharpsquare.features.edit.EditMvpContract;
import com.torvibex.sharpsquare.features.settings.UserSettings;

public class RotationActionMode extends SeekBarActionMode {

    private AnalyticsFacade analyticsFacade;

    /**
     * The view is typed as the MVP contract interface rather than EditView, which is what
     * SeekBarActionMode itself requires.
     */
    public RotationActionMode(EditMvpContract.View view, int initialValue, ProgressToValueFormatter formatter, OnRotationAngleChangedListener listener,
                              AnalyticsFacade analyticsFacade) {
        super(view, initialValue, formatter, new SimpleSeekBarListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is converted to an angle before reaching the listener. resetToPrevious
                // uses the inverse conversion, valueToProgress, so the round trip gives the
                // listener the initial angle.
                listener.onRotationAngleChanged(formatter.getTransformer().progressToValue(progress));
            }
        });
        this.analyticsFacade = analyticsFacade;
    }

    @Override public int getActionModeTitle() {
        return R.string.edit_am_title_rotation;
    }

    @Override public boolean isSetAsDefaultEnabled() {
        return true;
    }

    /**
     * The angle is derived from the fragment's current progress through the same transformer.
     */
    @Override public void setAsDefault() {
        int value = getCurrentValue();
        new UserSettings(SharedPrefsHelper.get()).setDefaultRotationAngle(value);
    }

}
