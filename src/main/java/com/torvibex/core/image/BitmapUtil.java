/*
 * Decodes, creates, rotates and saves bitmaps, and reads an image's EXIF orientation. The decode
 * path takes a stream together with bounds read earlier, picks a sample size with
 * computeSafeSampleSize, then scales down whatever is still too big. getRotateAngleForImage turns
 * the orientation tag into degrees, which getRotatingMatrixWithAngle and the Matrix overload can
 * apply. Every method that takes an InputStream closes it, so callers must open a new stream for
 * each call.
 */
package com.torvibex.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.torvibex.core.image.exif.ExifTag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers. The creators return null instead of throwing when memory runs out.
 */
public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getSimpleName();

    /**
     * The smallest sample size that makes the longer side fit maxSize, e.g. 4000x3000 into 1000
     * gives 4; rounded up to a power of two when asked, as some decoders only use those.
     */
    public static int computeSafeSampleSize(int width, int height, int maxSize, boolean powerOfTwo) {
        int longerSide = Math.max(width, height);
        // Ceiling division: 3000 into 1000 gives (3000 + 999) / 1000 = 3, and the max keeps images
        // already smaller than maxSize at 1.
        int sampleSize = Math.max(1, (longerSide + maxSize - 1) / maxSize);
        if (powerOfTwo) {
            int power = 1;
            // Doubles up to the first power of two that is not below the size, so 3 becomes 4 and
            // 4 stays 4.
            while (power < sampleSize) {
                power *= 2;
            }
            sampleSize = power;
        }
        return sampleSize;
    }

    /**
     * Positive degrees turn the image clockwise on screen, matching the angles from
     * getRotateAngleForImage.
     */
    public static Matrix getRotatingMatrixWithAngle(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return matrix;
    }

    public static Bitmap getBitmapWithoutMemoryError(Bitmap source, Matrix matrix) {
        try {
            // Filtering set to true smooths the result when the matrix rotates or scales; the
            // source bitmap is not recycled here.
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "Out of memory transforming a bitmap", e);
            return null;
        }
    }

    /**
     * Decodes the stream so that the longer side is at most maxSize. The options must hold the
     * image's bounds (outWidth, outHeight) from a bounds-only decode.
     */
    public static Bitmap getBitmapWithoutMemoryError(InputStream inputStream, int maxSize, boolean powerOfTwo,
                                                     BitmapFactory.Options options) {
        try {
            // Relies on the bounds already in options. inJustDecodeBounds must be false by now, or
            // decodeStream gives no pixels and null is returned.
            options.inSampleSize = computeSafeSampleSize(options.outWidth, options.outHeight, maxSize, powerOfTwo);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap == null) {
                return null;
            }
            // The decoder may still return more than maxSize on the longer side. For example,
            // 1500x1000 with maxSize 1000 gives a scale of 0.667 and a 1000x667 result. A bitmap
            // already within bounds is returned as it is and never enlarged.
            float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale >= 1) {
                return bitmap;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)),
                    true);
            // createScaledBitmap may hand back the same bitmap, which must then not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "Out of memory decoding a bitmap", e);
            return null;
        } finally {
            // Closes the stream on every path, including after an OutOfMemoryError.
            close(inputStream);
        }
    }

    public static Bitmap getBitmapWithoutMemoryError(int width, int height) {
        try {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "Out of memory creating a bitmap", e);
            return null;
        }
    }

    public static Bitmap getSquareBitmapWithoutMemoryError(int size) {
        return getBitmapWithoutMemoryError(size, size);
    }

    /**
     * The clockwise angle (0, 90, 180 or 270) the image's EXIF orientation asks for.
     */
    public static int getRotateAngleForImage(InputStream inputStream) throws IOException {
        // A missing or unreadable tag counts as normal and gives 0; mirrored orientations also
        // fall to 0.
        switch (getOrientationTag(inputStream).getValueAsInt(ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The EXIF orientation tag of the image; its value is null when the image has none.
     */
    public static ExifTag getOrientationTag(InputStream inputStream) throws IOException {
        try {
            // ExifInterface reads the stream, and the finally closes it whether the read succeeds
            // or throws.
            return new ExifTag(new ExifInterface(inputStream).getAttribute(ExifInterface.TAG_ORIENTATION));
        } finally {
            close(inputStream);
        }
    }

    /**
     * Writes the bitmap into folder + name; false when it could not be compressed.
     */
    public static boolean savePhoto(String folder, String name, Bitmap bitmap, Bitmap.CompressFormat format,
                                    Integer quality) throws IOException {
        // FileOutputStream creates or truncates the file before compressing; quality runs from 0
        // to 100.
        FileOutputStream outputStream = new FileOutputStream(new File(folder, name));
        try {
            return bitmap.compress(format, quality, outputStream);
        } finally {
            // Closing in finally releases the file handle even when compress throws.
            outputStream.close();
        }
    }

    private static void close(InputStream inputStream) {
        try {
            // Close failures are logged and swallowed, so they never replace the method's result.
            inputStream.close();
        } catch (IOException e) {
            Log.w(TAG, "Can't close a stream", e);
        }
    }
}
