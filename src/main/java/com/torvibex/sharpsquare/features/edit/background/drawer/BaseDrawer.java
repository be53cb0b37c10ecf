/*
 * Defines the shared drawing pass for background styles: draw paints a subclass background, then,
 * unless drawImage is false or the bitmap is null, the image on top. Subclasses turn settings into
 * drawing state in applySettings, which runs on construction and on every setSettings. All
 * subclasses draw with one anti-aliased, bitmap-filtering Paint.
 */
package com.torvibex.sharpsquare.features.edit.background.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.torvibex.sharpsquare.business.model.drawersettings.DrawerSettings;

public abstract class BaseDrawer<S extends DrawerSettings> {


    protected Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);


    private S settings;


    /**
     * applySettings runs here, before subclass field initializers, so a subclass field set in
     * applySettings that also has an initializer would be reset once this call returns.
     */
    BaseDrawer(S settings) {
        this.settings = settings;
        applySettings(settings);
    }


    public void setSettings(S settings) {
        this.settings = settings;
        applySettings(settings);
    }


    public S getSettings() {
        return settings;
    }


    protected abstract void applySettings(S settings);


    public void draw(Canvas canvas, Bitmap bitmap, Rect srcRect, Rect destRect, float bitmapRotation) {
        draw(canvas, bitmap, srcRect, destRect, bitmapRotation, true);
    }


    public void draw(Canvas canvas, Bitmap bitmap, Rect srcRect, Rect destRect, float bitmapRotation, boolean drawImage) {
        drawBackground(canvas, bitmap, destRect);
        if (null != bitmap && drawImage) {
            drawMainImage(canvas, bitmap, srcRect, destRect, bitmapRotation);
        }
    }


    protected abstract void drawBackground(Canvas canvas, Bitmap bitmap, Rect destRect);


    protected void drawMainImage(Canvas canvas, Bitmap bitmap, Rect srcRect, Rect destRect, float bitmapRotation) {
        // The save and restore keep the rotation about the canvas center from affecting later
        // drawing on the same canvas.
        canvas.save();
        canvas.rotate(bitmapRotation, canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        canvas.restore();
    }

}
