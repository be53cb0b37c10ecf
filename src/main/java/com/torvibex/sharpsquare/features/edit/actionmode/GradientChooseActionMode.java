/*
 * Provides the tool for choosing a background gradient. The constructor captures the gradient
 * drawer's start and end colors and builds the one fragment that createFragment returns. The
 * fragment's color changes and rotations go to the listener together with the drawer's current
 * angle. When the mode ends, the fragment is cleaned up before base teardown.
 */
package com.torvibex.sharpsquare.features.edit.actionmode;

import android.view.ActionMode;

import com.torvibex.core.image.MatchingColors;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.base.BaseFragmentActionMode;
import com.torvibex.sharpsquare.business.model.callback.OnGradientChangedListener;
import com.torvibex.sharpsquare.features.edit.EditView;
import com.torvibex.sharpsquare.features.edit.actionmode.bottombar.GradientPickFragment;
import com.torvibex.sharpsquare.features.edit.background.drawer.DrawerFactory;
import com.torvibex.sharpsquare.features.edit.background.drawer.GradientDrawer;

public class GradientChooseActionMode extends BaseFragmentActionMode<GradientPickFragment> {

    private OnGradientChangedListener listener;

    /**
     * Built once in the constructor; createFragment hands back this same instance.
     */
    private GradientPickFragment gradientPickFragment;

    private GradientDrawer gradientDrawer;
    private int initialStartColor;
    private int initialEndColor;

    public GradientChooseActionMode(EditView view, MatchingColors matchingColors, OnGradientChangedListener listener) {
        super(view);

        this.listener = listener;

        // The drawer is read again on every notification, so the angle sent always reflects the
        // drawer's current state.
        gradientDrawer = DrawerFactory.getDrawerByType(DrawerFactory.Type.GRADIENT);

        initialStartColor = gradientDrawer.getSettings().getStartColor();
        initialEndColor = gradientDrawer.getSettings().getEndColor();
        gradientPickFragment = GradientPickFragment.newInstance(matchingColors, initialStartColor, initialEndColor);

        gradientPickFragment.setOnGradientChangedListener(new GradientPickFragment.OnGradientChangedListener() {
            @Override public void onGradientColorsChanged(int startColor, int endColor) {
                notifyPresenter(startColor, endColor);
            }

            @Override public void onGradientRotated(int startColor, int endColor) {
                // The rotation must happen before notifyPresenter so that the angle it reads
                // already includes this rotation.
                gradientDrawer.rotateGradient();
                notifyPresenter(startColor, endColor);
            }

        });
    }

    /**
     * Cleans up the fragment before the base class tears down the action mode.
     */
    @Override public void onDestroyActionMode(ActionMode mode) {
        gradientPickFragment.cleanUp();
        super.onDestroyActionMode(mode);
    }

    @Override public GradientPickFragment createFragment() {
        return gradientPickFragment;
    }

    @Override public int getContainerId() {
        return R.id.bottom_fragment_container;
    }

    @Override public int getActionModeTitle() {
        return R.string.edit_am_title_gradient;
    }

    /**
     * Only the colors go back to their captured values. The angle sent is whatever the drawer
     * holds now, including any rotations made in this mode.
     */
    @Override public void resetToPrevious() {
        notifyPresenter(initialStartColor, initialEndColor);
    }

    @Override public boolean isSetAsDefaultEnabled() {
        return false;
    }

    @Override public void setAsDefault() {
    }

    private void notifyPresenter(int startColor, int endColor) {
        // The angle is not passed in by callers; it is taken from the drawer at call time.
        int angle = gradientDrawer.getSettings().getAngle();
        listener.onGradientChanged(startColor, endColor, angle);
    }

}
