package com.torvibex.sharpsquare.business.model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.torvibex.core.util.NumberUtils;

public enum AspectRatio {
  SQUARE(1, 1),
  LANDSCAPE(1.91, 1),
  PORTRAIT(4, 5);

  private static final String TAG = AspectRatio.class.getSimpleName();

  AspectRatio(double widthRatio, double heightRatio) {
    this.widthRatio = widthRatio;
    this.heightRatio = heightRatio;
  }

  public double getWidthRatio() {
    return widthRatio;
  }

  public double getHeightRatio() {
    return heightRatio;
  }

  private final double widthRatio;
  private final double heightRatio;

  public static AspectRatio getBestArForBitmap(Bitmap bitmap) {
    return getBestArForSize(bitmap.getWidth(), bitmap.getHeight());
  }

  public static AspectRatio getBestArForRect(Rect rect) {
    return getBestArForSize(rect.width(), rect.height());
  }

  /**
   * 4:5 and taller is PORTRAIT, 1.91:1 and wider is LANDSCAPE (so a crop to either ratio fills its
   * canvas). Everything in between, including equal sides, is SQUARE.
   */
  public static AspectRatio getBestArForSize(int width, int height) {
    final int minDimen = Math.min(width, height);
    Log.v(TAG, "Width=" + width + "; Height=" + height);
    try {
      if (minDimen == width) {
        // Double division gives 4*height/width, so 800x1080 gives 5.4 and 800x1000 exactly 5: both
        // return PORTRAIT, while 800x990 gives 4.95 and stays SQUARE.
        final double imgHeight = height / (width / PORTRAIT.getWidthRatio());
        // The rounded value is only logged; the comparison uses the raw factor.
        final double rounded = NumberUtils.roundToDouble(imgHeight);
        Log.v(TAG, "Height factor=" + imgHeight + " rounded to " + rounded);
        if (imgHeight >= AspectRatio.PORTRAIT.getHeightRatio()) {
          return PORTRAIT;
        }
      } else if (minDimen == height) {
        // The divisor is 1, so this is just height; 2000x1000 gives 2.0, above 1.91.
        final int roundedHeight = (int) Math.round(height / LANDSCAPE.getHeightRatio());
        final double imgWidth = ((double) width) / roundedHeight;
        final double rounded = NumberUtils.roundToDouble(imgWidth);
        Log.v(TAG, "Width factor=" + imgWidth + " rounded to " + rounded);
        if (imgWidth >= AspectRatio.LANDSCAPE.getWidthRatio()) {
          return LANDSCAPE;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return SQUARE;
  }
}
