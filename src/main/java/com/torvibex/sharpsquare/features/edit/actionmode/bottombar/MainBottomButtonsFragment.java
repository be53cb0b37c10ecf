/*
 * Builds the main edit bottom bar and forwards clicks on the scale, rotate, crop, save and pro
 * buttons to the callback listener. Presenter-facing methods show or hide buttons, block the whole
 * bar, swap the pro icon for a discount variant, and run a repeated attention animation on the pro
 * button. The pro visibility, scale visibility and discount flags are kept in two places. They go
 * into the saved-state bundle, and onPause also writes them back into the arguments. As a result,
 * a view re-created without saved state still restores the last values in onViewStateRestored.
 */
package com.torvibex.sharpsquare.features.edit.actionmode.bottombar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvibex.core.analytics.Analytics;
import com.torvibex.core.arch.ui.fragment.BaseFragmentWithListener;
import com.torvibex.core.util.AnimationFactory;
import com.torvibex.sharpsquare.App;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.callback.OnBottomButtonsClickCallback;
import com.torvibex.sharpsquare.features.edit.EditMvpContract;
import com.torvibex.sharpsquare.features.purchase.ProIconProvider;

public class MainBottomButtonsFragment extends BaseFragmentWithListener<OnBottomButtonsClickCallback>
    implements View.OnClickListener, EditMvpContract.MainBottomBarView {

  private static final String BUNDLE_PRO_BUTTON_VISIBILITY = "pro_button_visibility";
  private static final String BUNDLE_SCALE_BUTTON_VISIBILITY = "scale_button_visibility";
  private static final String BUNDLE_PRO_DISCOUNT = "pro_discount";

  /**
   * The delay in milliseconds before the first tada and between the two tadas.
   */
  private static final int DELAY_ANIMATION_PRO = 1500;

  /**
   * Starts with the pro button hidden and the scale button shown. The discount flag is absent, so
   * it reads as false.
   */
  public static MainBottomButtonsFragment newInstance() {
    Bundle bundle = new Bundle();
    bundle.putBoolean(BUNDLE_PRO_BUTTON_VISIBILITY, false);
    bundle.putBoolean(BUNDLE_SCALE_BUTTON_VISIBILITY, true);

    MainBottomButtonsFragment fragment = new MainBottomButtonsFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Trace: the first run plays a tada, reposts itself after 1500 ms and sets the flag; the second
   * run plays a tada and stops. The flag is never reset, so later posts give a single tada.
   */
  private Runnable proAnimationRunnable = new Runnable() {
    @Override
    public void run() {
      AnimationFactory.tada(proButton)
          .start();

      if (!proButtonAnimationRepeated) {
        mainThreadHandler.postDelayed(this, DELAY_ANIMATION_PRO);
        proButtonAnimationRepeated = true;
      }
    }
  };

  private View scaleButton;
  private View rotateButton;
  private View cropButton;
  private View saveButton;
  private View proButton;
  private ImageView proButtonIcon;

  private boolean proButtonAnimationRepeated;
  private boolean proDiscount;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_edit_buttons, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    scaleButton = findViewById(view, R.id.bottom_bar_item_scale);
    rotateButton = findViewById(view, R.id.bottom_bar_item_rotate);
    cropButton = findViewById(view, R.id.bottom_bar_item_crop);
    saveButton = findViewById(view, R.id.bottom_bar_item_save);
    proButton = findViewById(view, R.id.bottom_bar_item_pro);
    proButtonIcon = findViewById(view, R.id.bottom_bar_item_pro_icon);

    scaleButton.setOnClickListener(this);
    rotateButton.setOnClickListener(this);
    cropButton.setOnClickListener(this);
    proButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    boolean isProButtonVisible;
    boolean isScaleButtonVisible;
    boolean isProDiscount;

    // Saved state wins. Otherwise the arguments are read, which onPause may have updated since
    // newInstance.
    if (savedInstanceState != null) {
      isProButtonVisible = savedInstanceState.getBoolean(BUNDLE_PRO_BUTTON_VISIBILITY);
      isScaleButtonVisible = savedInstanceState.getBoolean(BUNDLE_SCALE_BUTTON_VISIBILITY);
      isProDiscount = savedInstanceState.getBoolean(BUNDLE_PRO_DISCOUNT);
    } else {
      isProButtonVisible = getArguments().getBoolean(BUNDLE_PRO_BUTTON_VISIBILITY);
      isScaleButtonVisible = getArguments().getBoolean(BUNDLE_SCALE_BUTTON_VISIBILITY);
      isProDiscount = getArguments().getBoolean(BUNDLE_PRO_DISCOUNT);
    }
    // These calls run here, after onViewCreated, because they need the button views to have been
    // looked up.
    showScaleButton(isScaleButtonVisible);
    showProButton(isProButtonVisible);
    setProButtonIcon(isProDiscount);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The buttons are null if no view was created, and then nothing is saved.
    if (proButton != null) {
      outState.putBoolean(BUNDLE_PRO_BUTTON_VISIBILITY, proButton.getVisibility() == View.VISIBLE);
      outState.putBoolean(BUNDLE_SCALE_BUTTON_VISIBILITY, scaleButton.getVisibility() == View.VISIBLE);
      outState.putBoolean(BUNDLE_PRO_DISCOUNT, proDiscount);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Cancels a pending tada, including the second one, so it cannot fire while paused.
    if (mainThreadHandler != null) {
      mainThreadHandler.removeCallbacks(proAnimationRunnable);
    }
    // Writing the flags back into the arguments lets a later view re-creation without a bundle
    // show the same state.
    getArguments().putBoolean(BUNDLE_PRO_BUTTON_VISIBILITY, proButton.getVisibility() == View.VISIBLE);
    getArguments().putBoolean(BUNDLE_SCALE_BUTTON_VISIBILITY, scaleButton.getVisibility() == View.VISIBLE);
    getArguments().putBoolean(BUNDLE_PRO_DISCOUNT, proDiscount);
  }

  @Override
  public void onClick(View view) {
    // Clicks that arrive before a listener is attached are logged and dropped.
    if (listener == null) {
      Log.e(getLogTag(), "Da fuq, onClick() called and listener == null");
    } else {
      switch (view.getId()) {
        case R.id.bottom_bar_item_scale:
          listener.onScaleClick();
          break;
        case R.id.bottom_bar_item_rotate:
          listener.onRotateClick();
          break;
        case R.id.bottom_bar_item_crop:
          listener.onCropClick();
          break;
        case R.id.bottom_bar_item_save:
          listener.onSaveClick();
          break;
        case R.id.bottom_bar_item_pro:
          listener.onBuyProClick();
          break;
      }
    }
  }

  @Override
  public void showBlockedUi(boolean isBlocked) {
    rotateButton.setEnabled(!isBlocked);
    scaleButton.setEnabled(!isBlocked);
    cropButton.setEnabled(!isBlocked);
    saveButton.setEnabled(!isBlocked);
    proButton.setEnabled(!isBlocked);
    proButtonIcon.setEnabled(!isBlocked);
    // Reapplies the tint state list so the icon color follows its new enabled state.
    updateProIconColorDependentOnState();
  }

  @Override
  public void showProButton(boolean show) {
    showView(proButton, show);
  }

  @Override
  public void showScaleButton(boolean show) {
    showView(scaleButton, show, true);
  }

  @Override
  public void showBuyPremiumAnimation(boolean show) {
    if (show) {
      // The first tada plays after 1500 ms. Removing the runnable also cancels a pending repost.
      mainThreadHandler.postDelayed(proAnimationRunnable, DELAY_ANIMATION_PRO);
    } else {
      mainThreadHandler.removeCallbacks(proAnimationRunnable);
    }
  }

  @Override
  public void setProButtonIcon(boolean discount) {
    // The flag is stored before the icon load, so it is saved even if loading fails.
    this.proDiscount = discount;

    try {
      int res = (new ProIconProvider()).getProIconRes(discount);
      Drawable iconDrawable = AppCompatDrawableManager.get().getDrawable(App.get(), res);
      proButtonIcon.setImageDrawable(iconDrawable);
      updateProIconColorDependentOnState();
    } catch (Exception e) {
      // Any failure loading the icon is reported to analytics, and the previous icon stays.
      Analytics.get().logError("pro_icon_change_on_edit_error", e);
    }
  }

  private void updateProIconColorDependentOnState() {
    // The state list tints the icon by its enabled state. The cast requires the icon view to be an
    // AppCompatImageView.
    ColorStateList list = App.get().getResources().getColorStateList(R.color.white_icon_states);
    ((AppCompatImageView) proButtonIcon).setSupportImageTintList(list);
  }
}
