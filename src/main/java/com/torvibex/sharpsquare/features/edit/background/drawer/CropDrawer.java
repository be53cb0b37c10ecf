/*
 * Draws no background and leaves image drawing to the base class, so only the image appears,
 * inside destRect, and the rest of the canvas is left untouched.
 */
package com.torvibex.sharpsquare.features.edit.background.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torvibex.sharpsquare.business.model.drawersettings.CropDrawerSettings;

public class CropDrawer extends BaseDrawer<CropDrawerSettings> {






    CropDrawer() {
        super(new CropDrawerSettings());
    }


    @Override
    protected void applySettings(CropDrawerSettings settings) {

    }


    @Override
    protected void drawBackground(Canvas canvas, Bitmap bitmap, Rect destRect) {

    }

}
