package com.torvibex.core.arch.mvp.model;

import com.torvibex.core.util.Strings;

/**
 * TextProvider that passes every lookup straight to the static Strings helper.
 */
public class TextProviderDelegate implements TextProvider {

    @Override
    public String getString(final int resId) {
        return Strings.getString(resId);
    }

    @Override
    public String getString(final int resId, final Object... formatArgs) {
        return Strings.getString(resId, formatArgs);
    }
}
