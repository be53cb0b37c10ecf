/*
 * Marker subtype of BaseModel that adds no methods.
 */
package com.torvibex.core.arch.mvp.model;

public interface BaseModelManager extends BaseModel {
}
