package com.torvibex.sharpsquare.business.model.callback;

import com.torvibex.core.arch.ui.fragment.FragmentListener;

/**
 * Fragment listener that gets each bottom-button click through its own no-argument method.
 */
public interface OnBottomButtonsClickCallback extends FragmentListener {

    void onScaleClick();

    void onRotateClick();

    void onCropClick();

    void onSaveClick();

    void onBuyProClick();

}
