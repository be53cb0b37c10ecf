/*
 * Fills the canvas with a two-color linear gradient whose colors and direction are read from the
 * settings on each draw, so a change such as rotateGradient shows on the next draw without calling
 * applySettings.
 */
package com.torvibex.sharpsquare.features.edit.background.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.torvibex.sharpsquare.business.model.drawersettings.GradientDrawerSettings;

public class GradientDrawer extends BaseDrawer<GradientDrawerSettings> {


    GradientDrawer(GradientDrawerSettings gradientDrawerSettings) {
        super(gradientDrawerSettings);
    }

    @Override
    public void applySettings(GradientDrawerSettings gradientDrawerSettings) {

    }


    @Override
    public void drawBackground(Canvas canvas, Bitmap bitmap, Rect destRect) {
        int startColor = getSettings().getStartColor();
        int endColor = getSettings().getEndColor();

        // Reversal swaps which color sits at each end; the gradient's direction stays the same.
        if (getSettings().isGradientReversed()) {
            startColor = getSettings().getEndColor();
            endColor = getSettings().getStartColor();
        }

        // A turned gradient runs left to right across the width, otherwise top to bottom down the
        // height; CLAMP holds the end colors beyond the line.
        LinearGradient linearGradient = getSettings().isGradientTurned()
                ? new LinearGradient(0, 0, canvas.getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP)
                : new LinearGradient(0, 0, 0, canvas.getHeight(), startColor, endColor, Shader.TileMode.CLAMP);

        paint.setShader(linearGradient);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }


    public void rotateGradient() {
        getSettings().rotateGradient();
    }


}
