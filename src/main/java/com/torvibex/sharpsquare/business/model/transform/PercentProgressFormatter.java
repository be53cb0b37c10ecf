/*
 * Formats a number as a whole number followed by '%', so 42 becomes "42%". Its identity
 * transformer leaves the number unchanged even when the transform flag is set.
 */
package com.torvibex.sharpsquare.business.model.transform;

import android.annotation.SuppressLint;

public class PercentProgressFormatter extends ProgressToValueFormatter {

    public PercentProgressFormatter() {
        super('%', new SimpleProgressToValueTransformer());
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected String format(int progress, char character) {
        return String.format("%d%s", progress, character);
    }

}
