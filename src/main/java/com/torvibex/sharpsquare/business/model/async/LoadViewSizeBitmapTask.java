/*
 * Loads a downsampled copy of an image for display. It reads the stored bounds, gets a sample size
 * from BitmapUtil for the requested size, decodes, and turns the bitmap upright for 90 or 270
 * degree orientations. It then measures how many times smaller the result is than the stored
 * image. That factor is kept in a field between performInBackground and onResult, and onResult
 * passes it to the callback together with the bitmap.
 */
package com.torvibex.sharpsquare.business.model.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import com.torvibex.core.concurrency.BaseCallbackAsyncTask;
import com.torvibex.core.image.BitmapUtil;
import com.torvibex.core.util.UriUtils;
import com.torvibex.sharpsquare.business.model.async.callback.LoadBitmapCallback;

import java.io.IOException;
import java.io.InputStream;

public class LoadViewSizeBitmapTask extends BaseCallbackAsyncTask<Object, Void, Bitmap, LoadBitmapCallback> {
    private static final String TAG = LoadViewSizeBitmapTask.class.getSimpleName();
    private static final int URI_POSITION = 0;
    private static final int IMAGE_SIZE_POSITION = 1;
    /**
     * This is written at the end of performInBackground and read in onResult. It stays 0 if
     * nothing has assigned it yet.
     */
    private int inSampleSize;

    public LoadViewSizeBitmapTask(LoadBitmapCallback callback) {
        super(callback);
    }

    @Override
    public Bitmap performInBackground(Object... params) throws Exception {
        Uri uri = (Uri) params[URI_POSITION];
        Integer imageSize = (Integer) params[IMAGE_SIZE_POSITION];
        BitmapFactory.Options options = new BitmapFactory.Options();

        loadOptions(options, uri);
        // The stored dimensions are saved now because the later pixel decode overwrites outWidth
        // and outHeight with the decoded size.
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        options.inSampleSize = BitmapUtil.computeSafeSampleSize(
                options.outWidth,
                options.outHeight,
                imageSize,
                false);

        Bitmap loadedBitmap = getBitmap(uri, options);

        if (loadedBitmap == null) {
            throw new NullPointerException("Can't load bitmap with source=" + uri);
        }

        final int degrees = getRotatingAngle(uri);
        boolean needRotateBitmap = (degrees == 90 || degrees == 270);
        Bitmap rotatedBitmap;

        if (needRotateBitmap) {
            final Matrix matrix = BitmapUtil.getRotatingMatrixWithAngle(degrees);
            rotatedBitmap = BitmapUtil.getBitmapWithoutMemoryError(loadedBitmap, matrix);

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

        Integer realWidth;
        Integer realHeight;

        // After a quarter turn, width and height are swapped back. This keeps realWidth and
        // realHeight in the stored image's orientation, so they can be compared with bitmapWidth
        // and bitmapHeight.
        if (needRotateBitmap) {
            realWidth = rotatedBitmap.getHeight();
            realHeight = rotatedBitmap.getWidth();
        } else {
            realWidth = rotatedBitmap.getWidth();
            realHeight = rotatedBitmap.getHeight();
        }

        // For example, a 4000×3000 image decoded at 1000×750 gives 4 and 4. Rounding turns
        // 4000/1500 = 2.67 into 3.
        int widthRatio = Math.round((float) bitmapWidth / (float) realWidth);
        int heightRatio = Math.round((float) bitmapHeight / (float) realHeight);

        // A ratio rounds to 0 only when the decoded side is more than twice the stored side.
        // Raising it to 1 keeps the factor at least 1.
        if (widthRatio == 0) {
            widthRatio++;
        }
        if (heightRatio == 0) {
            heightRatio++;
        }

        // The smaller ratio wins. For example, 3 and 4 give 3.
        inSampleSize = Math.min(widthRatio, heightRatio);

        Log.d(TAG, "In Sample Size " + inSampleSize);
        return rotatedBitmap;
    }

    @Override
    public void onResult(Bitmap bitmap) {
        getCallback().onBitmapLoaded(bitmap, inSampleSize);
    }

    @Override
    public
    String getTaskName() {
        return "LoadBitmapTask";
    }

    /**
     * This turns off bounds-only mode so the options set up by loadOptions, including
     * inSampleSize, now produce pixels.
     */
    private Bitmap getBitmap(Uri source, BitmapFactory.Options options) throws IOException {
        if (options.inJustDecodeBounds) {
            options.inJustDecodeBounds = false;
        }

        InputStream inputStream = UriUtils.createInputStream(source);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            inputStream.close();
        }
    }

    /**
     * This fills only the size fields of options, and it must run before computing inSampleSize.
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
     * Each call opens its own stream, because the decode streams above are already closed.
     */
    private int getRotatingAngle(Uri uri) throws IOException {
        final InputStream inputStream = UriUtils.createInputStream(uri);
        return BitmapUtil.getRotateAngleForImage(inputStream);
    }
}
