/*
 * Draws no background and stretches the image over the whole canvas instead of destRect.
 */
package com.torvibex.sharpsquare.features.edit.background.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torvibex.sharpsquare.business.model.drawersettings.StretchedDrawerSettings;

public class StretchedDrawer extends BaseDrawer<StretchedDrawerSettings> {


    StretchedDrawer() {
        super(new StretchedDrawerSettings());
    }


    @Override
    protected void applySettings(StretchedDrawerSettings settings) {

    }


    @Override
    protected void drawBackground(Canvas canvas, Bitmap bitmap, Rect destRect) {

    }


    /**
     * Uses the same save, rotate about the canvas center, draw and restore steps as the base
     * class, but the destination is the full canvas, so the image's aspect ratio changes whenever
     * the canvas ratio differs from srcRect's.
     */
    @Override
    protected void drawMainImage(Canvas canvas, Bitmap bitmap, Rect srcRect, Rect destRect, float bitmapRotation) {
        Rect rect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

        canvas.save();
        canvas.rotate(bitmapRotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawBitmap(bitmap, srcRect, rect, paint);
        canvas.restore();
    }

}
