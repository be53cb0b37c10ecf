/*
 * Shows a rotation angle followed by a degree sign. When transform is set, it uses the
 * bidirectional transformer, so the slider's middle reads 0°.
 */
package com.torvibex.sharpsquare.business.model.transform;

import android.annotation.SuppressLint;

public class RotationProgressFormatter extends ProgressToValueFormatter {

    public RotationProgressFormatter() {
        super('\u00B0', new BidirectionalRotationProgressTransformer());
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected String format(int progress, char character) {
        String formatString = "%d%s";
        // Angles above 180 print as negative, so 270 becomes "-90°".
        if (progress > 180) {
            formatString = '-' + formatString;
            progress = 360 - progress;
        }
        return String.format(formatString, progress, character);
    }

}
