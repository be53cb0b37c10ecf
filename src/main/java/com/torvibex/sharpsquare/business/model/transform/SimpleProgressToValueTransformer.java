/*
 * Identity mapping: progress and value are the same number in both directions, which is the
 * transformer percent formatting uses.
 */
package com.torvibex.sharpsquare.business.model.transform;

public class SimpleProgressToValueTransformer implements ProgressToValueTransformer {

    @Override
    public int progressToValue(int progress) {
        return progress;
    }

    @Override
    public int valueToProgress(int value) {
        return value;
    }
}
