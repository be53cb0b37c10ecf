package com.torvibex.core.image;

import android.graphics.Bitmap;

import com.torvibex.core.image.renderscript.RenderScriptBlur;

public class BlurUtils {

    /**
     * A blurred copy of the bitmap; the bitmap itself is left as it is.
     */
    public static Bitmap blurWithRenderScript(Bitmap bitmap, float radius) {
        // The blur writes into a copy of its source that shares pixels with an immutable source,
        // so it is given a mutable copy.
        return RenderScriptBlur.getInstance().blur(bitmap.copy(Bitmap.Config.ARGB_8888, true), radius);
    }
}
