/*
 * Blurs bitmaps with RenderScript's intrinsic Gaussian blur, using one RenderScript context and
 * blur script that are created per instance and reused by every blur call.
 */
package com.torvibex.core.image.renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.torvibex.core.arch.CoreApplication;

public class RenderScriptBlurImpl extends RenderScriptBlur {

    private static final float LOWER_BLUR_RADIUS = 1f;
    private static final float UPPER_BLUR_RADIUS = 25f;
    private static final float SMALLEST_STEP = 1f;

    private RenderScript rs;
    private ScriptIntrinsicBlur blurScript;

    /**
     * U8_4 matches four-byte-per-pixel bitmaps such as ARGB_8888.
     */
    RenderScriptBlurImpl() {
        rs = RenderScript.create(CoreApplication.get());
        blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
    }

    @Override
    public Bitmap blur(Bitmap source, float radius) {
        // Clamps the radius to the 1–25 range the intrinsic accepts, so 40 becomes 25 and 0.5
        // becomes 1.
        if (radius > UPPER_BLUR_RADIUS) {
            radius = UPPER_BLUR_RADIUS;
        } else if (radius <= LOWER_BLUR_RADIUS) {
            radius = LOWER_BLUR_RADIUS;
        }

        // The source is left untouched; the result goes into a new bitmap of the same size and
        // config.
        Bitmap blurred = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

        Allocation input = Allocation.createFromBitmap(rs, source);
        Allocation output = Allocation.createTyped(rs, input.getType());
        blurScript.setRadius(radius);
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(blurred);
        // Allocations are created and destroyed on each call, while rs and blurScript are kept for
        // reuse.
        input.destroy();
        output.destroy();

        return blurred;
    }
}
