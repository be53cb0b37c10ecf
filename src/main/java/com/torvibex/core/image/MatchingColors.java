/*
 * Computes four colours from a bitmap with ColorArt, once, in the constructor. Only the ints are
 * kept, so the object serializes without the bitmap. The analysis is timed as an analytics event.
 */
package com.torvibex.core.image;

import android.graphics.Bitmap;

import com.torvibex.core.analytics.AnalyticsFacade;

import org.michaelevans.colorart.library.ColorArt;

import java.io.Serializable;

/**
 * Four colours that go with a picture, as ColorArt finds them: its background, primary, secondary
 * and detail colours.
 */
public class MatchingColors implements Serializable {

    private final int firstColor;
    private final int secondColor;
    private final int thirdColor;
    private final int fourthColor;

    public MatchingColors(Bitmap bitmap, AnalyticsFacade analytics) {
        // Start and end use the same event name, which pairs the two calls, so the measured time
        // covers only ColorArt's analysis.
        analytics.trackTimedEventStart("time_matching_colors");
        ColorArt colorArt = new ColorArt(bitmap);
        firstColor = colorArt.getBackgroundColor();
        secondColor = colorArt.getPrimaryColor();
        thirdColor = colorArt.getSecondaryColor();
        fourthColor = colorArt.getDetailColor();
        analytics.trackTimedEventEnd("time_matching_colors");
    }

    public int getFirstColor() {
        return firstColor;
    }

    public int getSecondColor() {
        return secondColor;
    }

    public int getThirdColor() {
        return thirdColor;
    }

    public int getFourthColor() {
        return fourthColor;
    }
}
