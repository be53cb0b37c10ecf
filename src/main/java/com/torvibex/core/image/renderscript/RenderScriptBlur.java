/*
 * Hands out one lazily created RenderScriptBlurImpl through getInstance; subclasses supply blur.
 */
package com.torvibex.core.image.renderscript;

import android.graphics.Bitmap;

/**
 * Blurs bitmaps with RenderScript; one instance serves the app.
 */
public abstract class RenderScriptBlur {

    private static RenderScriptBlur instance;

    /**
     * synchronized, so two threads calling at the same moment cannot create two instances.
     */
    public static synchronized RenderScriptBlur getInstance() {
        if (instance == null) {
            instance = new RenderScriptBlurImpl();
        }
        return instance;
    }

    /**
     * A blurred copy of the source at the radius in pixels.
     */
    public abstract Bitmap blur(Bitmap source, float radius);
}
