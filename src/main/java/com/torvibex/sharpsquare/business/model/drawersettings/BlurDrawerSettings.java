/*
 * Serializable settings that hold a blur radius in percent; the no-argument constructor keeps the
 * default of 50, and the other constructor stores any int without checking it.
 */
package com.torvibex.sharpsquare.business.model.drawersettings;

public class BlurDrawerSettings implements DrawerSettings {

    public static final int DEFAULT_BLUR_IN_PERCENTS = 50;

    private int blurRadiusInPercents = DEFAULT_BLUR_IN_PERCENTS;

    public BlurDrawerSettings(){}

    public BlurDrawerSettings(int blurRadiusInPercents) {
        this.blurRadiusInPercents = blurRadiusInPercents;
    }

    public int getBlurRadiusInPercents() {
        return blurRadiusInPercents;
    }

}
