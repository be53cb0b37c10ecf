/*
 * Draws a blurred copy of the image as the background, center-cropped to a square and stretched
 * over the whole canvas. The blur is cached and remade only when the cached blur is gone, the
 * incoming bitmap's pixels differ from the remembered one, or the radius changed since the last
 * blur. Every cache entry is a weak reference, so the garbage collector may drop one and force a
 * new blur.
 */
package com.torvibex.sharpsquare.features.edit.background.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.torvibex.core.image.BlurUtils;
import com.torvibex.sharpsquare.business.model.drawersettings.BlurDrawerSettings;

import java.lang.ref.WeakReference;

public class BlurDrawer extends BaseDrawer<BlurDrawerSettings> {


    private static final String TAG = BlurDrawer.class.getSimpleName();


    private int blurRadiusInPercents;

    private Rect bitmapRect = new Rect();
    private Rect blurBitmapRect = new Rect();

    private WeakReference<Bitmap> originalBitmapRef = new WeakReference<>(null);
    private WeakReference<Bitmap> blurBitmapRef = new WeakReference<>(null);
    /**
     * Radius of the cached blur, compared with blurRadiusInPercents to detect a settings change.
     */
    private WeakReference<Integer> previousBlurRadiusInPercentsRef = new WeakReference<>(null);
    private boolean isFullSize;


    BlurDrawer(BlurDrawerSettings blurDrawerSettings) {
        super(blurDrawerSettings);
    }


    @Override
    public void applySettings(BlurDrawerSettings blurDrawerSettings) {
        this.blurRadiusInPercents = blurDrawerSettings.getBlurRadiusInPercents();
    }


    @Override
    public void drawBackground(Canvas canvas, final Bitmap originalBitmap, Rect destRect) {
        boolean needToCreateNewBlurBitmap = !(null != blurBitmapRef.get()
                && areOriginalBitmapsTheSame(originalBitmap)
                && !wasBlurRadiusChanged());

        Bitmap blurBitmap;
        if (needToCreateNewBlurBitmap) {
            // The percentage is divided down to a blur radius: 50 percent gives 12.5 at full size
            // and 10 otherwise.
            float blurRadiusMultiplier = isFullSize ? 4.0F : 5.0F;
            blurBitmap = BlurUtils.blurWithRenderScript(originalBitmap, blurRadiusInPercents / blurRadiusMultiplier);

            previousBlurRadiusInPercentsRef = new WeakReference<>(blurRadiusInPercents);
            blurBitmapRef = new WeakReference<>(blurBitmap);
        } else {
            blurBitmap = blurBitmapRef.get();
        }

        if (originalBitmapRef.get() == null || !areOriginalBitmapsTheSame(originalBitmap)) {
            originalBitmapRef = new WeakReference<>(originalBitmap);
        }

        // The destination is the whole canvas, not destRect.
        bitmapRect.left = 0;
        bitmapRect.top = 0;
        bitmapRect.right = canvas.getWidth();
        bitmapRect.bottom = canvas.getHeight();

        canvas.drawBitmap(blurBitmap, getBlurBitmapRect(blurBitmap), bitmapRect, paint);
    }


    /**
     * Bitmap.sameAs compares pixels, so a different object with equal content still hits the
     * cache; a cleared reference counts as different.
     */
    private boolean areOriginalBitmapsTheSame(Bitmap bitmap) {
        return originalBitmapRef != null
                && originalBitmapRef.get() != null
                && originalBitmapRef.get().sameAs(bitmap);
    }


    private boolean wasBlurRadiusChanged() {
        Integer lastBlurRadius = previousBlurRadiusInPercentsRef.get();
        return lastBlurRadius == null || lastBlurRadius != blurRadiusInPercents;
    }


    /**
     * Picks the centered square whose side is the shorter dimension: for 800x600, left 100, right
     * 700, top 0, bottom 600. One Rect is reused, so each call overwrites the previous result.
     */
    private Rect getBlurBitmapRect(Bitmap blurBitmap) {
        boolean isBitmapHorizontal = blurBitmap.getWidth() > blurBitmap.getHeight();

        blurBitmapRect.left = isBitmapHorizontal ? blurBitmap.getWidth() / 2 - blurBitmap.getHeight() / 2 : 0;
        blurBitmapRect.top = isBitmapHorizontal ? 0 : blurBitmap.getHeight() / 2 - blurBitmap.getWidth() / 2;
        blurBitmapRect.right = isBitmapHorizontal ? blurBitmap.getWidth() / 2 + blurBitmap.getHeight() / 2 : blurBitmap.getWidth();
        blurBitmapRect.bottom = isBitmapHorizontal ? blurBitmap.getHeight() : blurBitmap.getHeight() / 2 + blurBitmap.getWidth() / 2;

        return blurBitmapRect;
    }


    public void setIsFullSize(boolean isFullSize) {
        this.isFullSize = isFullSize;
    }

}
