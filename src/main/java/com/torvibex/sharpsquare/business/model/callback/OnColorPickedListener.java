/*
 * Serializable listener that takes the picked color as an int, so implementations must be
 * serializable too.
 */
package com.torvibex.sharpsquare.business.model.callback;

import java.io.Serializable;

public interface OnColorPickedListener extends Serializable {

    void onColorPicked(int color);

}
