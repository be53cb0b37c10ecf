package com.torvibex.sharpsquare.business.model;

import android.graphics.Rect;
import android.os.Bundle;

import com.torvibex.core.arch.mvp.model.BaseModel;
import com.torvibex.core.image.MatchingColors;
import com.torvibex.sharpsquare.business.model.drawersettings.DrawerSettings;

/**
 * Holds the editing settings for one image: destination and crop rectangles, drawer settings,
 * scale, rotation, matching colors and aspect ratio. Each setter stores its value and then
 * synchronously notifies the single registered listener, and saveState and restoreState write and
 * read the same fields under fixed Bundle keys. The model counts as initialized once drawer
 * settings are set, which makes that setter the step that turns setup into an editable state.
 */
public class ImageSettingsModel implements BaseModel {

  private static final String KEY_DEST_RECT = "destRect";
  private static final String KEY_CROP_RECT = "cropRect";
  private static final String KEY_DRAWER_SETTINGS = "drawerSettings";
  private static final String KEY_SCALE = "scale";
  private static final String KEY_ROTATION = "rotation";
  private static final String KEY_MATCHING_COLORS = "matching_colors";
  private static final String KEY_ASPECT_RATIO = "aspect_ratio";

  public static final int MAX_ROTATION_ANGLE = 360;

  private Rect destRectangle = new Rect();
  private Rect cropRectangle = new Rect();
  private DrawerSettings drawerSettings;
  /**
   * Starts at 100, and restoreState reads it back with no default, so an absent key gives 0.
   */
  private int scaleFactor = 100;
  private int rotationAngle;
  private MatchingColors matchingColors;
  /**
   * Stored in the Bundle by enum name, so renaming a constant breaks restoring older saved state.
   */
  private AspectRatio aspectRatio = AspectRatio.SQUARE;

  @Override public void saveState(Bundle outState) {
    outState.putParcelable(KEY_DEST_RECT, destRectangle);
    outState.putParcelable(KEY_CROP_RECT, cropRectangle);
    outState.putSerializable(KEY_DRAWER_SETTINGS, drawerSettings);
    outState.putInt(KEY_SCALE, scaleFactor);
    outState.putInt(KEY_ROTATION, rotationAngle);
    outState.putSerializable(KEY_MATCHING_COLORS, matchingColors);
    outState.putString(KEY_ASPECT_RATIO, aspectRatio.name());
  }

  /**
   * Expects a Bundle written by saveState, because a missing aspect ratio key passes null to
   * valueOf, which throws NullPointerException.
   */
  @Override public void restoreState(Bundle savedInstanceState) {
    destRectangle = savedInstanceState.getParcelable(KEY_DEST_RECT);
    cropRectangle = savedInstanceState.getParcelable(KEY_CROP_RECT);
    drawerSettings = (DrawerSettings) savedInstanceState.getSerializable(KEY_DRAWER_SETTINGS);
    scaleFactor = savedInstanceState.getInt(KEY_SCALE);
    rotationAngle = savedInstanceState.getInt(KEY_ROTATION);
    matchingColors = (MatchingColors) savedInstanceState.getSerializable(KEY_MATCHING_COLORS);
    aspectRatio = AspectRatio.valueOf(savedInstanceState.getString(KEY_ASPECT_RATIO));
  }

  /**
   * Only one listener is held, and a later call replaces the earlier one.
   */
  public void setListener(OnImageSettingsChangedListener listener) {
    this.listener = listener;
  }

  private OnImageSettingsChangedListener listener;

  /**
   * Defaults on construction do not count, so only a non-null drawer settings value marks the
   * model as ready.
   */
  public boolean isInitialized() {
    return drawerSettings != null;
  }

  public interface OnImageSettingsChangedListener {
    void onImageSettingsChanged(ImageSettingsModel imageSettings);
  }

  /**
   * Returns the live Rect, so changing its fields directly does not notify the listener, and
   * setDestRectangle must be called to trigger an update.
   */
  public Rect getDestRectangle() {
    return destRectangle;
  }

  public void setDestRectangle(Rect destRectangle) {
    this.destRectangle = destRectangle;
    notifyChanged();
  }

  public Rect getCropRectangle() {
    return cropRectangle;
  }

  public void setCropRectangle(Rect cropRectangle) {
    this.cropRectangle = cropRectangle;
    notifyChanged();
  }

  public DrawerSettings getDrawerSettings() {
    return drawerSettings;
  }

  public void setDrawerSettings(DrawerSettings drawerSettings) {
    this.drawerSettings = drawerSettings;
    notifyChanged();
  }

  public int getScaleFactor() {
    return scaleFactor;
  }

  public void setScaleFactor(int scaleFactor) {
    this.scaleFactor = scaleFactor;
    notifyChanged();
  }

  public int getRotationAngle() {
    return rotationAngle;
  }

  public void setRotationAngle(int rotationAngle) {
    this.rotationAngle = rotationAngle;
    notifyChanged();
  }

  public MatchingColors getMatchingColors() {
    return matchingColors;
  }

  public void setMatchingColors(MatchingColors matchingColors) {
    this.matchingColors = matchingColors;
    notifyChanged();
  }

  public AspectRatio getAspectRatio() {
    return aspectRatio;
  }

  public void setAspectRatio(AspectRatio aspectRatio) {
    this.aspectRatio = aspectRatio;
    notifyChanged();
  }

  /**
   * Every setter calls this after storing its value, so a listener reading the model sees the new
   * state, and nothing happens when no listener is set.
   */
  private void notifyChanged() {
    if (listener != null) {
      listener.onImageSettingsChanged(this);
    }
  }
}
