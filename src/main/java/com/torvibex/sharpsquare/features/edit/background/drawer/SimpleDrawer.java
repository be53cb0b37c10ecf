/*
 * Draws no background and never reads its settings, so the base class draws only the image into
 * destRect; the factory falls back to this drawer for unmatched or null settings.
 */
package com.torvibex.sharpsquare.features.edit.background.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torvibex.sharpsquare.business.model.drawersettings.DrawerSettings;

public class SimpleDrawer extends BaseDrawer<DrawerSettings> {


    SimpleDrawer(DrawerSettings settings) {
        super(settings);
    }


    @Override
    protected void applySettings(DrawerSettings settings) {

    }


    @Override
    public void drawBackground(Canvas canvas, Bitmap bitmap, Rect destRect) {

    }

}
