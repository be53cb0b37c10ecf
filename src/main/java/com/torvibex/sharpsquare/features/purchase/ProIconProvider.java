/*
 * Picks the pro badge drawable: the discount icon when the caller asks for the discounted variant,
 * the regular icon otherwise.
 */
package com.torvibex.sharpsquare.features.purchase;

import com.torvibex.sharpsquare.R;

public class ProIconProvider {

    private int regularProDrawable = R.drawable.ic_pro_24dp;
    private int discountedProDrawable = R.drawable.ic_pro_discount_24dp;

    public int getProIconRes(boolean isDiscounted) {
        return isDiscounted ? discountedProDrawable : regularProDrawable;
    }
}
