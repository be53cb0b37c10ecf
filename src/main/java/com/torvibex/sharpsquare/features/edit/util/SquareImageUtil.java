/*
 * Renders the final edited image at output size. makeSquareBitmap derives the output size from the
 * crop rect, can cap the longest side at LIMITED_BITMAP_SIZE, and allocates a canvas that is
 * square or, for portrait and landscape, shaped to the ratio. It then scales a copy of the crop
 * rect to the canvas, centers a destination rect sized by the zoom percentage, and lets the drawer
 * paint into that canvas. The caller's cropRect is passed to the drawer unchanged as the source
 * area; the scaled copy only decides the destination size. The method returns null when BitmapUtil
 * returns no canvas bitmap.
 */
package com.torvibex.sharpsquare.features.edit.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.torvibex.core.image.BitmapUtil;
import com.torvibex.core.util.RectUtil;
import com.torvibex.sharpsquare.business.model.AspectRatio;
import com.torvibex.sharpsquare.features.edit.background.drawer.BaseDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.BlurDrawer;

public class SquareImageUtil {

    private static final String TAG = SquareImageUtil.class.getSimpleName();

    public static final int LIMITED_BITMAP_SIZE = 2048;

    /**
     * @param zoomFactor          - zoom in percent
     * @param cropRect            - first crop rect
     * @param shouldLimitSize     - boolean. If true - limit maximum bitmap side to {@code LIMITED_BITMAP_SIZE}
     *                            and scale {@code cropRect}.
     */
    public static Bitmap makeSquareBitmap(Bitmap bitmap, int zoomFactor, Rect cropRect,
                                          BaseDrawer drawer, float bitmapRotation, boolean shouldLimitSize,
                                          AspectRatio aspectRatio) {


        // Work on a copy, because limitSizeIfLargerThanLimitSize and RectUtil resize the rect in
        // place while the original is still needed as the drawer's source.
        Rect correctedCropRect = new Rect(cropRect);

        Log.d(TAG, "Original bitmap: width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight());
        Log.d(TAG, "Crop rect = " + correctedCropRect.toString());

        int outBitmapWidth = correctedCropRect.width();
        int outBitmapHeight = correctedCropRect.height();

        if (shouldLimitSize) {
            // Example: a 4000x3000 crop becomes 2048x1536, and the rect copy is scaled by 0.512.
            Size size = limitSizeIfLargerThanLimitSize(outBitmapWidth, outBitmapHeight, correctedCropRect, LIMITED_BITMAP_SIZE);
            outBitmapHeight = size.getHeight();
            outBitmapWidth = size.getWidth();


            Log.d(TAG, "Corrected crop rect = " + correctedCropRect.toString());
        }

        Log.d(TAG, "Desired bitmap: width = " + outBitmapWidth + ", height = " + outBitmapHeight);

        Bitmap canvasBitmap;

        // Portrait and landscape keep the longest side and derive the other side from the ratio.
        // For example, width 2048 with a width:height ratio of 3:4 gives a height of round(2048 /
        // 3 * 4) = 2731.
        switch (aspectRatio) {
            case PORTRAIT:
            case LANDSCAPE:
                int largestSide = Math.max(outBitmapWidth, outBitmapHeight);
                double aspectRatioWidth = aspectRatio.getWidthRatio();
                double aspectRatioHeight = aspectRatio.getHeightRatio();

                // On a tie the width is kept and the height is derived.
                if (largestSide == outBitmapWidth) {
                    outBitmapHeight = (int) Math.round(outBitmapWidth / aspectRatioWidth * aspectRatioHeight);
                } else {
                    outBitmapWidth = (int) Math.round(outBitmapHeight / aspectRatioHeight * aspectRatioWidth);
                }

                Log.d(TAG, "Needed to change aspect ratio, new width=" + outBitmapWidth + ", height=" + outBitmapHeight);
                canvasBitmap = BitmapUtil.getBitmapWithoutMemoryError(outBitmapWidth, outBitmapHeight);
                break;
            default:
                // Any other ratio gets a square canvas whose side is the longest output side.
                canvasBitmap = BitmapUtil.getSquareBitmapWithoutMemoryError(Math.max(outBitmapWidth, outBitmapHeight));
        }

        if (canvasBitmap == null) {
            return null;
        }

        int largestOutBitmapSize = Math.max(outBitmapWidth, outBitmapHeight);
        int largestCropSize = Math.max(correctedCropRect.width(), correctedCropRect.height());

        // Scales the rect so its longest side matches the output's longest side. This differs from
        // 1 when the ratio step enlarged a side, for example 2731 / 2048 ≈ 1.33.
        RectUtil.multiplyRectSize(correctedCropRect, (float) largestOutBitmapSize / (float) largestCropSize);

        Log.d(TAG, "Original bitmap largest side=" + largestCropSize);
        Log.d(TAG, "Desired bitmap largest side=" + largestOutBitmapSize);
        Log.d(TAG, "Canvas bitmap: width = " + canvasBitmap.getWidth() + ", height = " + canvasBitmap.getHeight());

        int canvasBigSide = Math.max(canvasBitmap.getWidth(), canvasBitmap.getHeight());

        Log.d(TAG, "Canvas bitmap: width = " + canvasBitmap.getWidth() + ", height = " + canvasBitmap.getHeight());

        // The factor is 1.0 when the canvas has the requested size; otherwise it maps the rect
        // onto the canvas that was actually returned.
        float canvasScale = ((float) canvasBigSide / (float) largestOutBitmapSize);

        RectUtil.multiplyRectSize(correctedCropRect, canvasScale);


        Log.d(TAG, "Corrected crop rect = " + correctedCropRect.toString());

        int scaledImageBitmapWidth = correctedCropRect.width();
        int scaledImageBitmapHeight = correctedCropRect.height();

        // If scaling collapsed a side to zero or less, the side is rebuilt from the output size at
        // canvas scale.
        if (scaledImageBitmapWidth <= 0) {
            scaledImageBitmapWidth = Math.round(outBitmapWidth * canvasScale);
        }

        if (scaledImageBitmapHeight <= 0) {
            scaledImageBitmapHeight = Math.round(outBitmapHeight * canvasScale);
        }

        Log.d(TAG, "scaledImageBitmapWidth = " + scaledImageBitmapWidth + ", scaledImageBitmapHeight = " + scaledImageBitmapHeight);

        // zoomFactor is a percentage: 100 keeps the size, and 150 turns 2048 into 2048 * 150 / 100
        // = 3072. The integer division truncates.
        int scaledAndZoomedImageBitmapWidth = scaledImageBitmapWidth * zoomFactor / 100;
        int scaledAndZoomedImageBitmapHeight = scaledImageBitmapHeight * zoomFactor / 100;

        Log.d(TAG, "scaledAndZoomedImageBitmapWidth = " + scaledAndZoomedImageBitmapWidth + ", scaledAndZoomedImageBitmapHeight = " + scaledAndZoomedImageBitmapHeight);

        Rect dst = getDestinationRect(canvasBitmap, scaledAndZoomedImageBitmapWidth, scaledAndZoomedImageBitmapHeight);

        Log.d(TAG, "Canvas scale ratio is " + canvasScale);
        Log.d(TAG, "Zoom factor is " + zoomFactor);
        Log.d(TAG, "Destination rectangle " + dst.toString());

        Canvas canvas = new Canvas(canvasBitmap);

        // The full-size flag is set only for this draw and cleared right after, so the same drawer
        // goes back to its normal mode for later draws.
        if (drawer instanceof BlurDrawer) {
            ((BlurDrawer) drawer).setIsFullSize(true);
        }

        // The source rect is in the bitmap's coordinates and dst is in the canvas's coordinates.
        drawer.draw(canvas, bitmap, cropRect, dst, bitmapRotation);

        if (drawer instanceof BlurDrawer) {
            ((BlurDrawer) drawer).setIsFullSize(false);
        }

        return canvasBitmap;
    }

    /**
     * Caps the longer side at limitedSizeSide and scales the other side and the rect by the same
     * ratio; sizes already within the limit come back unchanged. A square input takes the height
     * branch, and the width follows by the same ratio.
     */
    private static Size limitSizeIfLargerThanLimitSize(int currentWidth,
                                                       int currentHeight,
                                                       Rect correctedCropRect,
                                                       int limitedSizeSide) {
        int newWidth = currentWidth;
        int newHeight = currentHeight;
        boolean widthIsBigSide = currentWidth > currentHeight;
        boolean shouldDownsize = Math.max(currentWidth, currentHeight) > limitedSizeSide;

        if (shouldDownsize) {
            float ratio;

            if (widthIsBigSide) {
                newWidth = limitedSizeSide;

                ratio = (float) newWidth / (float) currentWidth;

                newHeight = Math.round(ratio * currentHeight);
            } else {
                newHeight = limitedSizeSide;

                ratio = (float) newHeight / (float) currentHeight;

                newWidth = Math.round(ratio * currentWidth);
            }


            Log.d(TAG, "Downscaling factor " + ratio);

            RectUtil.multiplyRectSize(correctedCropRect, ratio);
        }

        return new Size(newWidth, newHeight);
    }

    /**
     * Mutable width and height pair returned by limitSizeIfLargerThanLimitSize.
     */
    private static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Centers the image on the canvas. For a 2048-wide canvas and a 2000-wide image, left is 24
     * and right is 2024. With an odd difference, such as 2049 and 2000, right is 2025 and the
     * width grows by one. An image larger than the canvas gets a negative left and top.
     */
    private static Rect getDestinationRect(Bitmap canvasBitmap, int scaledImageBitmapWidth, int scaledImageBitmapHeight) {
        int left = (canvasBitmap.getWidth() - scaledImageBitmapWidth) / 2;
        int top = (canvasBitmap.getHeight() - scaledImageBitmapHeight) / 2;
        int right = canvasBitmap.getWidth() - left;
        int bottom = canvasBitmap.getHeight() - top;

        return new Rect(left, top, right, bottom);
    }
}
