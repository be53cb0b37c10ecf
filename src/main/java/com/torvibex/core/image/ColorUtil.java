/*
 * Colour helpers that load drawables through the application context.
 */
package com.torvibex.core.image;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.torvibex.core.arch.CoreApplication;

public class ColorUtil {

    /**
     * A copy of the drawable resource drawn in the colour; the shared resource stays as it is.
     */
    public static Drawable getTintedDrawable(int drawableRes, int color) {
        // mutate gives this drawable its own state, so the filter below does not tint every other
        // use of the same resource.
        Drawable drawable = ContextCompat.getDrawable(CoreApplication.get(), drawableRes).mutate();
        // SRC_IN keeps the drawable's shape and alpha and replaces its colours with the given one.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * The colour of the view's plain colour background; 0 when it has none.
     */
    public static int getBackgroundColor(ImageView view) {
        Drawable background = view.getBackground();
        // Any other kind of background, such as a gradient or an image, gives 0, as does no
        // background at all; 0 is the same value as transparent.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }
}
