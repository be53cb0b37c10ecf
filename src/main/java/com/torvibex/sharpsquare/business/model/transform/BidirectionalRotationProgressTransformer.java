/*
 * Maps a 0–100 slider whose middle means no rotation onto angles from 0 to 360, and back again.
 * The left half gives angles above 180, the right half gives angles below 180, both ends give 180,
 * and each progress unit is 3.6 degrees. Inputs outside these ranges return -1.
 */
package com.torvibex.sharpsquare.business.model.transform;

import com.torvibex.core.util.NumberUtils;

public class BidirectionalRotationProgressTransformer implements ProgressToValueTransformer {

    private static final float STEP = (float) 360 / 100;

    @Override
    public int progressToValue(int progress) {
        if (progress == 50) {
            return 0;
        } else if (progress == 0 || progress == 100) {
            return 180;
        } else if (progress > 0 && progress < 50) {
            // Left half example: progress 25 gives 180 + 25 × 3.6 = 270.
            return 180 + NumberUtils.roundToInt(progress * STEP);
        } else if (progress > 50 && progress < 100) {
            // Right half example: progress 75 gives (75 − 50) × 3.6 = 90.
            return NumberUtils.roundToInt((progress - 50) * STEP);
        } else {
            return -1;
        }
    }

    @Override
    public int valueToProgress(int value) {
        if (value == 0 || value == 360) {
            // 360 is the same angle as 0, so it maps to the middle too.
            return 50;
        } else if (value == 180) {
            // Both ends of the slider stand for 180; the left one is used.
            return 0;
        } else {
            // Examples: 270 / 3.6 = 75, minus 50, gives 25; 90 / 3.6 = 25, plus 50, gives 75.
            int progress = NumberUtils.roundToInt(value / STEP);
            if (value < 360 && value > 180) {
                progress -= 50;
            } else if(value < 180 && value > 0){
                progress += 50;
            } else {
                progress = -1;
            }
            return progress;
        }
    }
}
