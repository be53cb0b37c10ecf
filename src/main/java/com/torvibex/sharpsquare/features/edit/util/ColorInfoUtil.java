/*
 * Debug helper that writes an image's dominant colors to the log. logBitmapColors runs both
 * ColorArt and a Palette over the bitmap and logs each result. Every color passes through
 * getColorStringFromColor, which turns an ARGB int into a name or a hex string. Nothing is
 * returned and no state is kept.
 */
package com.torvibex.sharpsquare.features.edit.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.util.Log;

import org.michaelevans.colorart.library.ColorArt;

public class ColorInfoUtil {

    private static final String TAG = ColorInfoUtil.class.getSimpleName();

    public static void logBitmapColors(Bitmap bitmap) {
        ColorArt colorArt = new ColorArt(bitmap);
        logColorArt(colorArt);


        // The Palette is generated synchronously on the calling thread.
        Palette p = new Palette.Builder(bitmap).generate();

        logPalette(p);
    }


    private static void logPalette(Palette palette) {
        // Each non-null swatch is logged under an "OR" line, and a separator line closes the
        // block.
        for (Palette.Swatch swatch : palette.getSwatches()) {
            if (swatch != null) {
                Log.d(TAG, "OR");
                logPaletteSwatch(swatch);
            }
        }

        Log.d(TAG, "==================================");
    }

    private static void logPaletteSwatch(Palette.Swatch swatch) {
        // The swatch's own color is logged as the background, its title text color as primary and
        // its body text color as secondary.
        int backgroundColor = swatch.getRgb();
        int primaryColor = swatch.getTitleTextColor();
        int secondaryColor = swatch.getBodyTextColor();

        Log.d(TAG, "Background: " + getColorStringFromColor(backgroundColor));
        Log.d(TAG, "Primary: " + getColorStringFromColor(primaryColor));
        Log.d(TAG, "Secondary: " + getColorStringFromColor(secondaryColor));
    }


    private static void logColorArt(ColorArt colorArt) {
        Log.d(TAG, "Background: " + getColorStringFromColor(colorArt.getBackgroundColor()));
        Log.d(TAG, "Detail: " + getColorStringFromColor(colorArt.getDetailColor()));
        Log.d(TAG, "Primary: " + getColorStringFromColor(colorArt.getPrimaryColor()));
        Log.d(TAG, "Secondary: " + getColorStringFromColor(colorArt.getSecondaryColor()));
    }


    public static String getColorStringFromColor(int color) {
        // Only exact int matches get a name, so a nearly black or partly transparent black color
        // falls through to hex.
        if (color == Color.TRANSPARENT) {
            return "Transparent";
        } else if (color == Color.BLACK) {
            return "Black";
        } else if (color == Color.WHITE) {
            return "White";
        } else {
            // toHexString gives eight digits for an opaque color, and substring(2) drops the two
            // alpha digits: 0xFF3366CC gives "ff3366cc" and then "#3366CC".
            return "#" + Integer.toHexString(color).substring(2).toUpperCase();
        }
    }
}
