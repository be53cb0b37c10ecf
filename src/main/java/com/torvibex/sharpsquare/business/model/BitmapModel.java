/*
 * Holds a preview bitmap only through a weak reference, together with the sample size it was
 * decoded at.
 */
package com.torvibex.sharpsquare.business.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.torvibex.core.arch.mvp.model.BaseModel;

import java.lang.ref.WeakReference;

public class BitmapModel implements BaseModel {

  private int previewBitmapInSampleSize;
  /**
   * A weak reference lets the bitmap be garbage collected, so getPreviewBitmap can return null and
   * callers must be ready to decode again.
   */
  private WeakReference<Bitmap> previewBitmapWeakReference = new WeakReference<>(null);
  private WeakReference<Bitmap> originalBitmapWeakReference = new WeakReference<>(null);

  /**
   * Both state hooks are empty, so neither the bitmap nor the sample size survives a save and
   * restore.
   */
  @Override public void saveState(Bundle out) {

  }

  @Override public void restoreState(Bundle inState) {

  }

  public Bitmap getPreviewBitmap() {
    return previewBitmapWeakReference.get();
  }

  public void setPreviewBitmap(Bitmap previewBitmap) {
    this.previewBitmapWeakReference = new WeakReference<>(previewBitmap);
  }

  public int getPreviewBitmapInSampleSize() {
    return previewBitmapInSampleSize;
  }

  public void setPreviewBitmapInSampleSize(int previewBitmapInSampleSize) {
    this.previewBitmapInSampleSize = previewBitmapInSampleSize;
  }
}
