/*
 * Keeps one model per image Uri, creating it on first request through the subclass factory and
 * returning that same instance afterwards.
 */
package com.torvibex.sharpsquare.business.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseService<T> {

  /**
   * Entries are never removed, so each model lives as long as this service.
   */
  private Map<Uri, T> modelMap = new HashMap<>();

  public T get(Uri imageUri) {
    T model;
    // The containsKey check means a null model from createModel is cached and returned without
    // calling createModel again.
    if (modelMap.containsKey(imageUri)) {
      model = modelMap.get(imageUri);
    } else {
      model = createModel(imageUri);
      modelMap.put(imageUri, model);
    }
    return model;
  }

  public abstract T createModel(Uri imageUri);

}
