/*
 * Resolves resource ids to text, either plainly or formatted with arguments.
 */
package com.torvibex.core.arch.mvp.model;

/**
 * Looks up string resources.
 */
public interface TextProvider {

    String getString(int resId);

    String getString(int resId, Object... formatArgs);
}
