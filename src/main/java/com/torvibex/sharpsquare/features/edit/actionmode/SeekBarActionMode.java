/*
 * Serves as the base for the slider tools. It shows a SeekBarFragment that starts at the initial
 * value, forwards each progress change to the subclass listener, and then updates the title. The
 * formatter defaults to PercentProgressFormatter. Both getCurrentValue and resetToPrevious convert
 * between progress and value through the formatter's transformer.
 */
package com.torvibex.sharpsquare.features.edit.actionmode;

import android.view.ActionMode;
import android.view.Menu;
import android.widget.SeekBar;

import com.torvibex.core.util.Strings;
import com.torvibex.core.util.simple.SimpleSeekBarListener;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.base.BaseFragmentActionMode;
import com.torvibex.sharpsquare.business.model.transform.PercentProgressFormatter;
import com.torvibex.sharpsquare.business.model.transform.ProgressToValueFormatter;
import com.torvibex.sharpsquare.features.edit.EditMvpContract;
import com.torvibex.sharpsquare.features.edit.actionmode.bottombar.SeekBarFragment;

public abstract class SeekBarActionMode extends BaseFragmentActionMode<SeekBarFragment> {

    private int initialValue;
    private ProgressToValueFormatter formatter;
    private SeekBar.OnSeekBarChangeListener seekBarListener;

    public SeekBarActionMode(EditMvpContract.View view, int initialValue, SeekBar.OnSeekBarChangeListener seekBarListener) {
        this(view, initialValue, new PercentProgressFormatter(), seekBarListener);
    }

    public SeekBarActionMode(EditMvpContract.View view, int initialValue, ProgressToValueFormatter formatter, SeekBar.OnSeekBarChangeListener seekBarListener) {
        super(view);
        this.initialValue = initialValue;
        this.formatter = formatter;
        this.seekBarListener = seekBarListener;
    }

    @Override public boolean onCreateActionMode(ActionMode am, Menu menu) {
        boolean result = super.onCreateActionMode(am, menu);
        // The first title formats initialValue with the one-argument format. Later updates use
        // format(progress, true).
        setTitle(formatter.format(initialValue));
        return result;
    }

    @Override public SeekBarFragment createFragment() {
        SeekBarFragment result = SeekBarFragment.newInstance(initialValue, formatter);
        // Wraps the subclass listener so every change also refreshes the title. The listener runs
        // first, and then setTitle.
        result.setSeekBarListener(new SimpleSeekBarListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarListener.onProgressChanged(seekBar, progress, fromUser);
                setTitle(formatter.format(progress, true));
            }
        });

        return result;
    }

    public int getCurrentValue() {
        // Requires the fragment to exist; the progress is mapped through the transformer into a
        // value.
        int progress = getFragment().getCurrentProgress();
        return formatter.getTransformer().progressToValue(progress);
    }

    @Override public int getContainerId() {
        return R.id.bottom_fragment_container;
    }

    @Override public void resetToPrevious() {
        // Passes a null SeekBar, so listeners must use only the progress argument, as the
        // subclasses shown here do. The fragment's own slider is not moved and the title is not
        // refreshed; only the listener is told.
        seekBarListener.onProgressChanged(null, formatter.getTransformer().valueToProgress(initialValue), true);
    }

    public void setTitle(String value) {
        // For a title string T and a formatted value V, this sets the action mode title to "T: V".
        setActionModeTitle(String.format("%s: %s", Strings.getString(getActionModeTitle()), value));
    }

}
