/*
 * Builds the full-resolution square image. It reads the source image bounds and decodes the photo
 * under a size cap from BitmapMemoryUtils, which is told whether the background drawer is a blur
 * drawer. It then turns the photo upright for 90 or 270 degree orientations and scales the crop
 * rectangle, which was chosen on the view-sized bitmap, up to the decoded height. Everything then
 * goes to SquareImageUtil. Two progress stages are published along the way, and both the progress
 * and the finished bitmap are forwarded to the callback.
 */
package com.torvibex.sharpsquare.business.model.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.torvibex.core.concurrency.BaseCallbackAsyncTask;
import com.torvibex.core.image.BitmapUtil;
import com.torvibex.core.util.MemoryUtil;
import com.torvibex.core.util.RectUtil;
import com.torvibex.core.util.UriUtils;
import com.torvibex.sharpsquare.business.model.ImageSettingsModel;
import com.torvibex.sharpsquare.business.model.async.callback.CreateBitmapProgress;
import com.torvibex.sharpsquare.business.model.async.callback.CreateBitmapProgressCallback;
import com.torvibex.sharpsquare.features.edit.background.drawer.BaseDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.BlurDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;
import com.torvibex.sharpsquare.features.edit.util.SquareImageUtil;
import com.torvibex.sharpsquare.features.save.BitmapMemoryUtils;

import java.io.IOException;
import java.io.InputStream;

public class DrawSquareFullSizeBitmapTask extends BaseCallbackAsyncTask<Object, CreateBitmapProgress, Bitmap, CreateBitmapProgressCallback> {
    /**
     * These are indexes into the params of performInBackground. Callers must pass a Uri, an
     * ImageSettingsModel, an Integer view height and a Boolean in this order, or the casts fail.
     */
    private static final int URI_POSITION = 0;
    private static final int IMAGE_SETTINGS_MODEL_POSITION = 1;
    private static final int VIEW_SIZED_BITMAP_HEIGHT_POSITION = 2;
    private static final int FOR_INSTAGRAM_SHARING_POSITION = 3;

    public DrawSquareFullSizeBitmapTask(CreateBitmapProgressCallback callback) {
        super(callback);
    }

    @Override
    public Bitmap performInBackground(Object... params) throws Exception {
        publishProgress(CreateBitmapProgress.LOADING_FULL_SIZE_PHOTO);

        Uri sourceImageUri = (Uri) params[URI_POSITION];
        ImageSettingsModel imageSettingsModel = (ImageSettingsModel) params[IMAGE_SETTINGS_MODEL_POSITION];
        int viewSizeBitmapHeight = (Integer) params[VIEW_SIZED_BITMAP_HEIGHT_POSITION];
        Boolean forInstagram = (Boolean) params[FOR_INSTAGRAM_SHARING_POSITION];

        Integer rotationAngle = imageSettingsModel.getRotationAngle();
        Integer scaleFactor = imageSettingsModel.getScaleFactor();
        BaseDrawer backgroundDrawer = DrawerFactory.createDrawer(imageSettingsModel.getDrawerSettings());
        Rect cropRect = imageSettingsModel.getCropRectangle();

        final BitmapMemoryUtils memoryUtils = new BitmapMemoryUtils(new MemoryUtil());
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. The larger
        // side feeds the size cap below.
        loadOptions(options, sourceImageUri);
        int imageSize = Math.max(options.outWidth, options.outHeight);
        // A blur background is flagged to the memory helper so the cap can account for it.
        boolean requiresAdditionalMemory = backgroundDrawer instanceof BlurDrawer;

        System.gc();

        final Bitmap loadedBitmap = getBitmap(
                sourceImageUri,
                memoryUtils.getMaxPossiblePhotoSize(imageSize, requiresAdditionalMemory),
                options);

        // A null decode becomes an exception, so the task fails instead of drawing from nothing.
        if (loadedBitmap == null) {
            throw new NullPointerException("Can't load bitmap with source=" + sourceImageUri);
        }

        final int degrees = getRotatingAngle(sourceImageUri);
        // Only the quarter turns that swap width and height are applied here. Angles of 0 and 180
        // pass through unrotated.
        boolean needRotateBitmap = (degrees == 90 || degrees == 270);
        Bitmap rotatedBitmap;

        if (needRotateBitmap) {
            final Matrix matrix = BitmapUtil.getRotatingMatrixWithAngle(degrees);
            rotatedBitmap = BitmapUtil.getBitmapWithoutMemoryError(loadedBitmap, matrix);

            // If rotation yields null, the unrotated bitmap is kept. The source is recycled only
            // when a distinct new bitmap came back, because recycling the same instance would
            // destroy the result.
            if (rotatedBitmap != null) {
                if (rotatedBitmap != loadedBitmap) {
                    loadedBitmap.recycle();
                    System.gc();
                }
            } else {
                rotatedBitmap = loadedBitmap;
            }
        } else {
            rotatedBitmap = loadedBitmap;
        }


        // ratio maps view coordinates to decoded pixels. For example, a 3000 px tall bitmap shown
        // 1000 px tall gives 3.0. That factor is applied to a copy of the crop rectangle, so the
        // model's own rectangle is not changed.
        float ratio = ((float) rotatedBitmap.getHeight()) / ((float) viewSizeBitmapHeight);

        Rect drawRect = new Rect(cropRect);
        RectUtil.multiplyRectSize(drawRect, ratio);

        publishProgress(CreateBitmapProgress.DRAWING_PHOTO);

        final Bitmap result = SquareImageUtil.makeSquareBitmap(rotatedBitmap,
                scaleFactor,
                drawRect,
                backgroundDrawer,
                rotationAngle,
                forInstagram,
                imageSettingsModel.getAspectRatio());

        if (result != null) {
            return result;
        } else {
            throw new NullPointerException("ImageUtil.makeSquareBitmap returned null");
        }
    }

    /**
     * This clears the bounds-only flag that loadOptions set, so the same options object now
     * decodes pixels. The fresh stream goes to BitmapUtil together with the size cap.
     */
    private Bitmap getBitmap(Uri source, int maxSize, BitmapFactory.Options options) throws IOException {
        if (options.inJustDecodeBounds) {
            options.inJustDecodeBounds = false;
        }

        return BitmapUtil.getBitmapWithoutMemoryError(UriUtils.createInputStream(source), maxSize, false, options);
    }

    /**
     * Bounds-only decoding returns no bitmap and only fills the size fields of options. It must
     * run before getBitmap, which reuses these options.
     */
    private void loadOptions(BitmapFactory.Options options, Uri source) throws IOException {
        if (!options.inJustDecodeBounds) {
            options.inJustDecodeBounds = true;
        }

        InputStream inputStream = UriUtils.createInputStream(source);
        try {
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
    }

    /**
     * The orientation is read from a separate fresh stream of the same URI.
     */
    private int getRotatingAngle(Uri uri) throws IOException {
        final InputStream inputStream = UriUtils.createInputStream(uri);
        return BitmapUtil.getRotateAngleForImage(inputStream);
    }

    @Override
    protected void onProgressUpdate(CreateBitmapProgress... values) {
        super.onProgressUpdate(values);
        getCallback().onProgressUpdate(values[0]);
    }

    @Override
    public void onResult(Bitmap bitmap) {
        getCallback().onBitmapCreated(bitmap);
    }

    @Override
    public String getTaskName() {
        return "CreateSquareFullSizeBitmapTask";
    }
}
