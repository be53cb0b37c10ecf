/*
 * Blurs a bitmap through the shared RenderScriptBlur instance, which is created on first use.
 */
package com.torvibex.core.image;

import android.graphics.Bitmap;

import com.torvibex.core.image.renderscript.RenderScriptBlur;

public class BlurUtils {

    /**
     * A blurred copy of the bitmap; the bitmap itself is left as it is.
     */
    public static Bitmap blurWithRenderScript(Bitmap bitmap, float radius) {
        return RenderScriptBlur.getInstance().blur(bitmap, radius);
    }
}
