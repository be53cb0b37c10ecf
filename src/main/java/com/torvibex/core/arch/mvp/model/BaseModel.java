/*
 * Marker type for models; state saving and restoring come from Restorable.
 */
package com.torvibex.core.arch.mvp.model;

import com.torvibex.core.arch.Restorable;

public interface BaseModel extends Restorable {
}
