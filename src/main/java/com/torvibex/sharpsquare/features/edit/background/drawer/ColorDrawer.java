/*
 * Fills the whole canvas with the settings color as the background, and the base class then draws
 * the image on top.
 */
package com.torvibex.sharpsquare.features.edit.background.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;

public class ColorDrawer extends BaseDrawer<ColorDrawerSettings> {


    ColorDrawer(ColorDrawerSettings settings) {
        super(settings);
    }


    @Override
    public void applySettings(ColorDrawerSettings colorDrawerSettings) {
        // The color is stored on the shared paint, so it changes only when settings are applied,
        // not on each draw.
        this.paint.setColor(colorDrawerSettings.getColor());
    }


    @Override
    public void drawBackground(Canvas canvas, Bitmap bitmap, Rect destRect) {
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

}
