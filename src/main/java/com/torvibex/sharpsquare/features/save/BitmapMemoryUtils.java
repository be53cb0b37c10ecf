package com.torvibex.sharpsquare.features.save;

import android.util.Log;

import com.torvibex.core.util.MemoryUtil;

public class BitmapMemoryUtils {

    public static final int ARGB_PIXEL_SIZE_IN_BYTES = 4; // 4 bytes = 32 bits (ARGB), one byte per channel.

    private static final String TAG = BitmapMemoryUtils.class.getSimpleName();
    private MemoryUtil memoryUtil;

    public BitmapMemoryUtils(MemoryUtil memoryUtil) {
        this.memoryUtil = memoryUtil;
    }

    // Implemented for Bitmap.Config.ARGB_8888 bitmap config

    /**
     * Get max photo size that may be safely used according to the available in the app's heap
     * memory left.
     * <p>
     * Other apps' and services' memory are not taken into account.
     * <p>
     * Photo size is divided by 2 until it fits into the available heap memory.
     *
     * @param size    original photo size in px
     * @param isBlurEnabled  is blur enabled
     * @return max available photo size for operations on it.
     */
    public int getMaxPossiblePhotoSize(int size, boolean isBlurEnabled) {
        return getMaxPossiblePhotoSize(size, isBlurEnabled, false);
    }

    /**
     * Get max photo size that may be safely used according to the available in the app's heap
     * memory left.
     * <p>
     * Other apps and services memory are not taken into account.
     * <p>
     * Photo size is divided by 2 until it fits into the available heap memory.
     *
     * @param size    original photo size in px
     * @param isBlurEnabled  is blur enabled
     * @param logging do we need logging for this operation
     * @return max available photo size for operations on it.
     */
    public int getMaxPossiblePhotoSize(int size, boolean isBlurEnabled, boolean logging) {
        long availableHeapMemory = memoryUtil.getHeapAvailableMemory(logging);
        memoryUtil.getTotalAvailableMemory(logging);

        if (logging) {
            Log.v(TAG, "Available memory is " + availableHeapMemory + " bytes");
            Log.v(TAG, "Original photo size is " + size + " px");
            Log.v(TAG, "Blur is enabled=" + isBlurEnabled);
        }

        // Halves the side until the estimate fits. Example: side 2000 needs 2000 * 2000 * 4 =
        // 16,000,000 bytes per bitmap, so 32,000,000 for two and 38,400,000 with blur. With
        // 30,000,000 bytes free, the side drops to 1000, which needs 9,600,000 bytes.
        boolean isDeviceCanHandleSuchPhotoSize = false;

        // while the photo doesn't fit into the available heap memory
        while (!isDeviceCanHandleSuchPhotoSize) {

            // Memory needed for one bitmap of the current size
            int allocatedMemorySize = getArgbBitmapSizeInBytes(size);

            // The estimate counts two full bitmaps of the current side.
            int bitmapCount = 2;
            // Blur needs about 40% of allocatedMemorySize more.
            float blurIntermediateMemoryCoefficient = 0.4F;
            int totalBitmapSize = allocatedMemorySize * bitmapCount;
            if (isBlurEnabled) totalBitmapSize += Math.round(allocatedMemorySize * blurIntermediateMemoryCoefficient);

            Log.v(TAG, "Total photo size is " + totalBitmapSize + " bytes");

            // The test is strict, so an estimate exactly equal to the free heap still halves the
            // size.
            if (availableHeapMemory > totalBitmapSize) { // if we have available that many memory in our heap
                isDeviceCanHandleSuchPhotoSize = true;
            } else {
                // Decrease destination size.
                size /= 2;
                Log.v(TAG, "Reducing photo size to " + size);
            }

        }

        // The result is the original side, or that side halved one or more times with integer
        // division.
        return size;
    }

    /**
     * The photo is square, so the byte count is side times side times four bytes per ARGB_8888
     * pixel.
     */
    private int getArgbBitmapSizeInBytes(int size) {
        return size * size * ARGB_PIXEL_SIZE_IN_BYTES;
    }

}
