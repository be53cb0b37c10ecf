/*
 * Custom drawing for the square picture view. onDraw works out a centred destination rectangle
 * from the crop rectangle, the view size and the scale percent, then hands the bitmap, source,
 * destination and rotation to the current BaseDrawer. The setters for drawer, scale and rotation
 * request a redraw. setCropRect keeps the given Rect itself, which onDraw fills in when it is
 * empty.
 */
package com.torvibex.sharpsquare.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;

import com.torvibex.sharpsquare.features.edit.background.drawer.BaseDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;

/**
 * Draws the srcRect region of the bitmap centred in the square view, scaled by scaleFactor percent
 * and rotated by rotationDegree, through a BaseDrawer.
 */
public class SquarePictureImageView extends SquareImageView {
    private BaseDrawer imageDrawer = DrawerFactory.createDrawer(null);

    private Rect dstRect = new Rect();
    private Rect srcRect = new Rect();
    private int scaleFactor = 100;
    private int rotationDegree;

    public SquarePictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn unless the drawable is backed by a bitmap.
        if (getDrawable() == null || ((BitmapDrawable) getDrawable()).getBitmap() == null) return;

        if (getWidth() != getHeight()) {
            Log.w("SquarePictureImageView", "Houston, we have a problem!");
            Log.w("SquarePictureImageView", "Width is " + getWidth());
            Log.w("SquarePictureImageView", "Height is " + getHeight());
        }

        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // An empty crop rectangle stands for the whole bitmap and is filled in below, taking its
        // left and top as the origin.
        int bitmapWidth = srcRect.width() > 0 ? srcRect.width() : bitmap.getWidth();
        int bitmapHeight = srcRect.height() > 0 ? srcRect.height() : bitmap.getHeight();

        if (srcRect.width() == 0 || srcRect.height() == 0) {
            srcRect.right = bitmapWidth;
            srcRect.bottom = bitmapHeight;
        }

        // The longer side of the source is fitted to the matching view side. Example: a 600 by 600
        // view and a 1200 by 800 source give scale 0.5, so 600 by 400; with scaleFactor 150 this
        // becomes 900 by 600.
        float scale = bitmapWidth > bitmapHeight
                ? (float) viewWidth / bitmapWidth
                : (float) viewHeight / bitmapHeight;

        int scaledWidth = Math.round(bitmapWidth * scale) * scaleFactor / 100;
        int scaledHeight = Math.round(bitmapHeight * scale) * scaleFactor / 100;

        // Centring that example gives left -150, top 0, right 750, bottom 600; a size larger than
        // the view pushes the edges outside it.
        dstRect.left = (getWidth() - scaledWidth) / 2;
        dstRect.top = (getHeight() - scaledHeight) / 2;
        dstRect.right = getWidth() - dstRect.left;
        dstRect.bottom = getHeight() - dstRect.top;

        imageDrawer.draw(canvas, bitmap, srcRect, dstRect, rotationDegree);
    }

    public BaseDrawer getImageDrawer() {
        return imageDrawer;
    }

    public void setImageDrawer(BaseDrawer imageDrawer) {
        this.imageDrawer = imageDrawer;
        invalidate();
    }

    public int getScaleFactor() {
        return scaleFactor;
    }

    public void setCropRect(Rect cropRect) {
        srcRect = cropRect;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    public void setScaleFactor(int scaleFactor) {
        this.scaleFactor = scaleFactor;
        invalidate();
    }

    public int getRotationDegree() {
        return rotationDegree;
    }

    public void setRotationDegree(int rotationDegree) {
        this.rotationDegree = rotationDegree;
        invalidate();
    }
}
