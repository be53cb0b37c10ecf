/*
 * Mutable holder of the compression format and quality used to save one image; the quality starts
 * at 90.
 */
package com.torvibex.sharpsquare.business.model;

import android.graphics.Bitmap;

/**
 * Format and quality for saving one image. The format stays null until the save screen sets it.
 */
public class SaveSettingsModel {

  private static final int DEFAULT_QUALITY = 90;

  private Bitmap.CompressFormat compressFormat;
  private int quality = DEFAULT_QUALITY;

  public Bitmap.CompressFormat getCompressFormat() {
    return compressFormat;
  }

  public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
    this.compressFormat = compressFormat;
  }

  public int getQuality() {
    return quality;
  }

  /**
   * Stored as given, with no range check. Bitmap.compress takes 0 to 100 and ignores the quality
   * for PNG.
   */
  public void setQuality(int quality) {
    this.quality = quality;
  }
}
