/*
 * Lets a subclass handle, say, onStopTrackingTouch alone. The SeekBar still calls all three
 * callbacks, and the ones not overridden do nothing.
 */
package com.torvibex.core.util.simple;

import android.widget.SeekBar;

/**
 * SeekBar listener with empty methods, so users override only what they need.
 */
public class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
