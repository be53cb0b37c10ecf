/*
 * Runs a crop editing action mode over an EditView. The constructor hides the square image
 * container, and the mode supplies a CropFragment, built from the image URI, the starting crop
 * rect and the fit flag, through createFragment and getContainerId. When Done is tapped, the
 * fragment's current rect goes to the listener before the base class handles the click.
 * resetToPrevious sends back the rect the mode started with, and destroying the mode shows the
 * container again.
 */
package com.torvibex.sharpsquare.features.edit.crop;

import android.graphics.Rect;
import android.net.Uri;
import android.view.ActionMode;
import android.view.MenuItem;

import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.base.BaseFragmentActionMode;
import com.torvibex.sharpsquare.business.model.callback.OnCropRectChangedListener;
import com.torvibex.sharpsquare.features.edit.EditView;

public class CropActionMode extends BaseFragmentActionMode<CropFragment> {

    private final Uri uri;
    /**
     * This holds the reference given at construction and is never changed here, so it serves as
     * the undo value for resetToPrevious.
     */
    private final Rect currentCropRect;
    private final boolean isForFit;

    private OnCropRectChangedListener listener;

    public CropActionMode(EditView view, Uri uri, Rect currentCropRect, boolean isForFit, OnCropRectChangedListener listener) {
        super(view);
        this.uri = uri;
        this.currentCropRect = currentCropRect;
        this.isForFit = isForFit;
        this.listener = listener;

        // The container stays hidden while cropping, and onDestroyActionMode makes it visible
        // again.
        view.showSquareImageViewContainer(false);
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        view.showSquareImageViewContainer(true);
    }

    @Override
    public int getActionModeTitle() {
        return R.string.edit_am_title_crop;
    }

    @Override
    public void resetToPrevious() {
        // Reports the starting rect, not the fragment's current one, so any edits made in this
        // mode are discarded.
        listener.onCropRectChanged(currentCropRect);
    }

    @Override
    public boolean isSetAsDefaultEnabled() {
        // Crop has no default value to store, so setAsDefault below has nothing to do.
        return false;
    }


    @Override
    public void setAsDefault() {
    }


    @Override
    public CropFragment createFragment() {
        return CropFragment.newInstance(uri, currentCropRect, isForFit);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                // The rect is read from the fragment before the click reaches the base class, so
                // the listener gets the selection as it stood when Done was tapped.
                Rect cropRect = getFragment().getCropRect();
                listener.onCropRectChanged(cropRect);
                return super.onActionItemClicked(mode, item);
            default:
                return super.onActionItemClicked(mode, item);
        }
    }


}
