/*
 * Dialog-fragment listener that receives a picked DrawerFactory.Type through onDrawerPicked and no
 * other data.
 */
package com.torvibex.sharpsquare.business.model.callback;

import com.torvibex.core.arch.ui.fragment.dialog.DialogFragmentListener;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;

public interface OnDrawerPickedListener extends DialogFragmentListener {

    void onDrawerPicked(DrawerFactory.Type type);

}
