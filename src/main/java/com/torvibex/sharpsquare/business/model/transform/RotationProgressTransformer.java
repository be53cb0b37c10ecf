/*
 * Linear mapping of progress 0–100 onto 0–360 at 3.6 degrees per unit, so progress 50 gives 180
 * and value 180 gives 50. Value 0 returns progress 0 directly.
 */
package com.torvibex.sharpsquare.business.model.transform;

import com.torvibex.core.util.NumberUtils;

public class RotationProgressTransformer implements ProgressToValueTransformer {

    private static final float STEP = (float) 360 / 100;

    @Override
    public int progressToValue(int progress) {
        return NumberUtils.roundToInt(progress * STEP);
    }

    @Override
    public int valueToProgress(int value) {
        if (value == 0) {
            return 0;
        } else {
            return NumberUtils.roundToInt(value / STEP);
        }
    }
}
