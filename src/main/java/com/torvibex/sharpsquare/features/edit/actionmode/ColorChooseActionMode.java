/*
 * Provides the tool for picking a solid background color. The color drawer's current color is
 * captured at construction, used as the fragment's starting selection, and sent back by
 * resetToPrevious. Picks go from the fragment directly to the listener.
 */
package com.torvibex.sharpsquare.features.edit.actionmode;

import com.torvibex.core.image.MatchingColors;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.base.BaseFragmentActionMode;
import com.torvibex.sharpsquare.business.model.callback.OnColorPickedListener;
import com.torvibex.sharpsquare.features.edit.EditView;
import com.torvibex.sharpsquare.features.edit.actionmode.bottombar.ColorPickFragment;
import com.torvibex.sharpsquare.features.edit.background.drawer.ColorDrawer;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;

public class ColorChooseActionMode extends BaseFragmentActionMode<ColorPickFragment> {

    private MatchingColors matchingColors;
    private OnColorPickedListener listener;

    private int initialColor;

    public ColorChooseActionMode(EditView view, MatchingColors matchingColors, OnColorPickedListener listener) {
        super(view);
        this.matchingColors = matchingColors;
        this.listener = listener;

        // The snapshot is taken before the user makes any change in this mode. The cast requires
        // DrawerFactory to return a ColorDrawer for COLOR.
        initialColor = ((ColorDrawer) DrawerFactory.getDrawerByType(DrawerFactory.Type.COLOR)).getSettings().getColor();
    }

    @Override public int getActionModeTitle() {
        return R.string.edit_am_title_color_pick;
    }

    /**
     * Re-sends the captured color through the same callback that receives picks.
     */
    @Override public void resetToPrevious() {
        listener.onColorPicked(initialColor);
    }

    @Override public boolean isSetAsDefaultEnabled() {
        return false;
    }

    /**
     * Does nothing, matching isSetAsDefaultEnabled returning false.
     */
    @Override public void setAsDefault() {
    }

    /**
     * Each call builds a new fragment, starting from the matching colors and the captured color.
     */
    @Override public ColorPickFragment createFragment() {
        ColorPickFragment fragment = ColorPickFragment.newInstance(matchingColors, initialColor);
        fragment.setListener(listener);
        return fragment;
    }

    @Override public int getContainerId() {
        return R.id.bottom_fragment_container;
    }

}
