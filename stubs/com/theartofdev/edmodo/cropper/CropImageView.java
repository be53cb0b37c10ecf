package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.edmodo.cropper.cropwindow.edge.Edge;
import com.edmodo.cropper.util.ImageViewUtil;

/**
 * Stand-in for the theartofdev Android Image Cropper view (not served by any registry). It hands
 * on to the served edmodo cropper 1.0.1 and adds what the app calls and edmodo lacks: the crop
 * rectangle as a Rect in the bitmap's pixels, both ways, and fractional aspect ratios.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    /** Fractional ratios such as 1.91:1 become whole numbers at this precision. */
    private static final int RATIO_PRECISION = 100;

    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /** The crop window in the bitmap's pixels. */
    public Rect getCropRect() {
        RectF cropRect = getActualCropRect();
        Rect rect = new Rect();
        cropRect.round(rect);
        return rect;
    }

    /** Places the crop window on the rectangle given in the bitmap's pixels. */
    public void setCropRect(Rect cropRect) {
        Rect shown = ImageViewUtil.getBitmapRectCenterInside(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
        float scaleX = (float) shown.width() / bitmap.getWidth();
        float scaleY = (float) shown.height() / bitmap.getHeight();
        Edge.LEFT.setCoordinate(shown.left + cropRect.left * scaleX);
        Edge.TOP.setCoordinate(shown.top + cropRect.top * scaleY);
        Edge.RIGHT.setCoordinate(shown.left + cropRect.right * scaleX);
        Edge.BOTTOM.setCoordinate(shown.top + cropRect.bottom * scaleY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    public void setAspectRatio(float aspectRatioX, float aspectRatioY) {
        setAspectRatio(Math.round(aspectRatioX * RATIO_PRECISION), Math.round(aspectRatioY * RATIO_PRECISION));
    }
}
