/*
 * An image view that sizes itself to the aspect ratio of its ImageSettingsModel and draws the
 * bitmap through the drawer that matches the model's drawer settings. setImageSettings copies the
 * crop, scale and rotation into the view and asks for a new layout only when the ratio changes.
 * onMeasure then picks the largest box of that ratio. onDraw centres the scaled crop in the view
 * and hands it to the drawer together with needToDrawBitmap. The crop Rect is shared with the
 * model, so filling it here fills the model's too.
 */
package com.torvibex.sharpsquare.features.edit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.torvibex.sharpsquare.business.model.AspectRatio;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.drawersettings.DrawerSettings;
import com.torvibex.sharpsquare.features.edit.background.drawer.BaseDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;
import com.torvibex.sharpsquare.ui.widget.SquarePictureImageView;

/**
 * SquarePictureImageView shaped to the aspect ratio of the image settings it shows (square while
 * it has none). The background can also be drawn alone, without the picture on it.
 */
public class FixedAspectRatioPictureImageView extends SquarePictureImageView {

    /**
     * Null until setImageSettings is first called; while it is null, measuring is left to
     * SquarePictureImageView.
     */
    private ImageSettingsModel imageSettings;
    /**
     * Compared by reference with the model's ratio, so a new ratio object triggers a layout.
     */
    private AspectRatio measuredAspectRatio;
    private boolean needToDrawBitmap = true;

    /**
     * Reused on every draw, so no Rect is allocated per frame.
     */
    private Rect dstRect = new Rect();

    public FixedAspectRatioPictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageSettings == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Padding is taken off the available size, so the ratio is fitted into the content area.
        int paddedWidth = MeasureSpec.getSize(widthMeasureSpec) - (getPaddingLeft() + getPaddingRight());
        int paddedHeight = MeasureSpec.getSize(heightMeasureSpec) - (getPaddingTop() + getPaddingBottom());

        // The largest size of the ratio that fits. Example: 1.91:1 in 1000x800 gives 1000x524,
        // 4:5 in 1000x800 gives 640x800.
        AspectRatio aspectRatio = imageSettings.getAspectRatio();
        int width = paddedWidth;
        int height = (int) Math.round(width / aspectRatio.getWidthRatio() * aspectRatio.getHeightRatio());
        // Another case: 1:1 in 1000x800 first gives 1000x1000. That is too tall, so it becomes
        // 800x800.
        if (height > paddedHeight) {
            height = paddedHeight;
            width = (int) Math.round(height / aspectRatio.getHeightRatio() * aspectRatio.getWidthRatio());
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a bitmap. The drawable is cast, so it must be a BitmapDrawable.
        if (getDrawable() == null || ((BitmapDrawable) getDrawable()).getBitmap() == null) return;

        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Rect srcRect = getSrcRect();
        // Called on every draw, so a crop Rect that was still empty before the bitmap was set gets
        // filled now.
        fillEmptySrcRect(bitmap);

        int bitmapWidth = srcRect.width();
        int bitmapHeight = srcRect.height();

        // Fits the longer bitmap side to the same side of the view, then applies the scale
        // factor, as in SquarePictureImageView.
        float scale = bitmapWidth > bitmapHeight
                ? (float) getWidth() / bitmapWidth
                : (float) getHeight() / bitmapHeight;

        // The factor is a percentage, applied after rounding in integer math. At 50, the 800x400
        // above becomes 400x200, centred at left 200 and top 300.
        int scaledWidth = Math.round(bitmapWidth * scale) * getScaleFactor() / 100;
        int scaledHeight = Math.round(bitmapHeight * scale) * getScaleFactor() / 100;

        dstRect.left = (getWidth() - scaledWidth) / 2;
        dstRect.top = (getHeight() - scaledHeight) / 2;
        // Right and bottom mirror left and top, so the rect stays centred, and its size is the
        // view size minus twice the offset.
        dstRect.right = getWidth() - dstRect.left;
        dstRect.bottom = getHeight() - dstRect.top;

        getImageDrawer().draw(canvas, bitmap, srcRect, dstRect, getRotationDegree(), needToDrawBitmap);
    }

    /**
     * Keeps the model's crop Rect itself, not a copy, and fills it when empty and the bitmap is
     * already set. A new drawer is made only for new drawer settings, so a drawer's state (such as
     * a cached blur) survives scale and rotation changes.
     */
    public void setImageSettings(ImageSettingsModel imageSettings) {
        this.imageSettings = imageSettings;

        DrawerSettings drawerSettings = imageSettings.getDrawerSettings();
        if (getImageDrawer().getSettings() != drawerSettings) {
            setDrawer(DrawerFactory.createDrawer(drawerSettings));
        }
        setCropRect(imageSettings.getCropRectangle());
        if (getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() != null) {
            fillEmptySrcRect(((BitmapDrawable) getDrawable()).getBitmap());
        }
        setScaleFactor(imageSettings.getScaleFactor());
        setRotationDegree(imageSettings.getRotationAngle());

        // The model is the same object on every call, so the ratio measured last is kept here.
        if (imageSettings.getAspectRatio() != measuredAspectRatio) {
            measuredAspectRatio = imageSettings.getAspectRatio();
            requestLayout();
        }
    }

    /**
     * An empty srcRect means the whole bitmap. It is filled in place, and it is the crop Rect of
     * the image settings, so the settings get the bitmap bounds too (saving needs a crop Rect).
     */
    private void fillEmptySrcRect(Bitmap bitmap) {
        Rect srcRect = getSrcRect();
        if (srcRect.width() == 0 || srcRect.height() == 0) {
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();
        }
    }

    /**
     * False draws the background only.
     */
    public void setNeedToDrawBitmap(boolean needToDrawBitmap) {
        this.needToDrawBitmap = needToDrawBitmap;
        invalidate();
    }

    public void setDrawer(BaseDrawer drawer) {
        setImageDrawer(drawer);
    }
}
