/*
 * Shows a seek bar for one adjustable value, with labels for its minimum and maximum. The starting
 * value and a serializable formatter come from the arguments. The formatter's transformer turns
 * the value into a bar position, and the formatter renders the labels from progress 0 and the
 * bar's maximum. Change events go to a listener supplied through setSeekBarListener. That listener
 * must be set before onViewCreated to be attached, and getCurrentProgress returns the raw bar
 * position rather than the value.
 */
package com.torvibex.sharpsquare.features.edit.actionmode.bottombar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvibex.core.arch.ui.fragment.BaseFragment;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.transform.ProgressToValueFormatter;

public class SeekBarFragment extends BaseFragment {
  private static final String ARG_VALUE_INITIAL = "progress";
  private static final String ARG_PROGRESS_VALUE_FORMATTER = "formatter";

  public static SeekBarFragment newInstance(int initialValue, ProgressToValueFormatter formatter) {
    SeekBarFragment fragment = new SeekBarFragment();
    fragment.setArguments(prepareArgs(initialValue, formatter));
    return fragment;
  }

  private static Bundle prepareArgs(int initialValue, ProgressToValueFormatter formatter) {
    Bundle args = new Bundle();
    args.putInt(ARG_VALUE_INITIAL, initialValue);
    args.putSerializable(ARG_PROGRESS_VALUE_FORMATTER, formatter);
    return args;
  }

  private SeekBar seekBar;
  private SeekBar.OnSeekBarChangeListener seekBarListener;
  private int initialValue;
  private ProgressToValueFormatter formatter;

  /**
   * Takes effect only if set before onViewCreated, which is where the listener is attached.
   */
  public void setSeekBarListener(SeekBar.OnSeekBarChangeListener seekBarListener) {
    this.seekBarListener = seekBarListener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read again from the arguments on each creation; nothing here writes the current progress
    // back.
    initialValue = getArguments().getInt(ARG_VALUE_INITIAL);
    formatter = (ProgressToValueFormatter) getArguments().getSerializable(ARG_PROGRESS_VALUE_FORMATTER);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_seekbar_container, container, false);
  }

  @SuppressLint("DefaultLocale")
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    seekBar = findViewById(view, R.id.action_mode_seekbar);
    TextView minInfo = findViewById(view, R.id.action_mode_seekbar_info_min);
    TextView maxInfo = findViewById(view, R.id.action_mode_seekbar_info_max);

    // The value is converted to a bar position, because the bar works only in progress units.
    seekBar.setProgress(formatter.getTransformer().valueToProgress(initialValue));
    minInfo.setText(formatter.format(0, true));
    maxInfo.setText(formatter.format(seekBar.getMax(), true));

    // Attached after setProgress so that the initial position does not reach the listener as a
    // change.
    seekBar.setOnSeekBarChangeListener(seekBarListener);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the listener so the bar stops calling it once its view is gone.
    seekBar.setOnSeekBarChangeListener(null);
  }

  /**
   * Returns the raw progress, not the value. It can be called only after onViewCreated, since
   * seekBar is null before then.
   */
  public int getCurrentProgress() {
    return seekBar.getProgress();
  }
}
