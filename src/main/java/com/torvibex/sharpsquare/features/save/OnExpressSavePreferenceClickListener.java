/*
 * A callback for a click on the express-save preference.
 */
package com.torvibex.sharpsquare.features.save;

public interface OnExpressSavePreferenceClickListener {

    void onExpressSaveClick();

}
