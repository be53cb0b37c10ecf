package com.torvibex.sharpsquare.business.model;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvibex.core.arch.mvp.model.BaseModel;
import com.torvibex.core.util.UriUtils;
import com.torvibex.sharpsquare.App;

import java.io.File;

/**
 * Pairs an image Uri with its local file path and can write both to and read both from a Bundle.
 */
public class FileModel implements BaseModel {

  private static final String KEY_URI = "uri";
  private static final String KEY_FILEPATH = "filepath";

  /**
   * Resolves the Uri to a path at construction. Any exception is printed and swallowed, and the
   * path is stored only when it names an existing file, so it otherwise stays null.
   */
  public FileModel(Uri imageUri) {
    this.imageUri = imageUri;
    String localFilePath = null;
    try {
      localFilePath = UriUtils.getPath(App.get(), imageUri);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (isValidPath(localFilePath)) {
      this.localFilePath = localFilePath;
    }
  }

  private boolean isValidPath(String localFilePath) {
    return !TextUtils.isEmpty(localFilePath) && new File(localFilePath).exists();
  }

  private Uri imageUri;

  public Uri getImageUri() {
    return imageUri;
  }

  public void setImageUri(Uri imageUri) {
    this.imageUri = imageUri;
  }

  private String localFilePath;

  public String getLocalFilePath() {
    // Checks for the file on every call, so a file deleted after construction yields an empty
    // string instead of a stale path.
    return isValidPath(localFilePath) ? localFilePath : "";
  }

  /**
   * Not validated here, and getLocalFilePath filters an invalid value when it is read.
   */
  public void setLocalFilePath(String localFilePath) {
    this.localFilePath = localFilePath;
  }

  @Override public void saveState(Bundle outState) {
    outState.putParcelable(KEY_URI, imageUri);
    outState.putString(KEY_FILEPATH, localFilePath);
  }

  @Override public void restoreState(Bundle savedInstanceState) {
    imageUri = savedInstanceState.getParcelable(KEY_URI);
    localFilePath = savedInstanceState.getString(KEY_FILEPATH);
  }
}
