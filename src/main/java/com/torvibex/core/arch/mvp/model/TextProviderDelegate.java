package com.torvibex.core.arch.mvp.model;

import android.content.Context;

import com.torvibex.core.util.Strings;

/**
 * TextProvider that looks each string up in the given context, or, without one, passes every
 * lookup straight to the static Strings helper.
 */
public class TextProviderDelegate implements TextProvider {

    private final Context context;

    public TextProviderDelegate() {
        this(null);
    }

    public TextProviderDelegate(final Context context) {
        this.context = context;
    }

    @Override
    public String getString(final int resId) {
        return context != null ? context.getString(resId) : Strings.getString(resId);
    }

    @Override
    public String getString(final int resId, final Object... formatArgs) {
        return context != null ? context.getString(resId, formatArgs) : Strings.getString(resId, formatArgs);
    }
}
