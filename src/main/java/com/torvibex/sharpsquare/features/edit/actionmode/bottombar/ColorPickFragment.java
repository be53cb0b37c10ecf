/*
 * Shows a palette of black, white and four matching colors, plus a seventh slot for a color
 * outside that palette, and reports the chosen color to a listener. The colors list and
 * colorImageViews list hold the same six entries in the same order, so an index from
 * getSelectedColorIndex is also a view index. Tapping an unselected swatch selects it at once.
 * Tapping the selected swatch opens a tweak dialog, and the dialog's result returns through
 * onColorPicked. Each selection runs through setSelectedColor, which redraws the picker icon via
 * toggleTweakColorIconVisibility and then notifies the listener.
 */
package com.torvibex.sharpsquare.features.edit.actionmode.bottombar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvibex.core.arch.ui.fragment.BaseFragment;
import com.torvibex.core.image.ColorUtil;
import com.torvibex.core.image.MatchingColors;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.model.callback.OnColorPickedListener;
import com.torvibex.sharpsquare.features.edit.background.ColorTweakDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ColorPickFragment extends BaseFragment implements OnColorPickedListener {
  private static final String BUNDLE_MATCHING_COLORS = "matching_colors";
  private static final String BUNDLE_SELECTED_COLOR = "selected_color";
  /**
   * Sentinel for two things: the result of indexOf when a color is absent, and a user slot that
   * has never held a color.
   */
  private static final int NOT_SET = -1;

  /**
   * The palette and the current color travel in the arguments, so a re-created fragment can
   * rebuild the same view.
   */
  public static ColorPickFragment newInstance(MatchingColors matchingColors, int selectedColor) {
    Bundle bundle = new Bundle();
    bundle.putSerializable(BUNDLE_MATCHING_COLORS, matchingColors);
    bundle.putInt(BUNDLE_SELECTED_COLOR, selectedColor);
    ColorPickFragment pickFragment = new ColorPickFragment();
    pickFragment.setArguments(bundle);
    return pickFragment;
  }

  /**
   * Index i of this list shows colors.get(i); the user slot is kept apart and is not in this list.
   */
  private List<ImageView> colorImageViews;
  private List<Integer> colors;
  private OnColorPickedListener listener;
  private int selectedColor;
  private ImageView userColorImageView;
  /**
   * Set once a color outside the palette has been shown. It stays set after a palette color is
   * picked, so the user slot keeps that color instead of going back to the add icon.
   */
  private int userSelectedColor = NOT_SET;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_color_pick, container, false);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The matching colors are copied from the arguments because no field keeps them.
    outState.putSerializable(BUNDLE_MATCHING_COLORS, getArguments().getSerializable(BUNDLE_MATCHING_COLORS));
    outState.putSerializable(BUNDLE_SELECTED_COLOR, selectedColor);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    MatchingColors matchingColors;
    // On first creation the arguments supply the starting color. After re-creation the saved
    // bundle supplies the last selected color instead.
    if (savedInstanceState == null) {
      matchingColors = (MatchingColors) getArguments().getSerializable(BUNDLE_MATCHING_COLORS);
      selectedColor = getArguments().getInt(BUNDLE_SELECTED_COLOR);
    } else {
      matchingColors = (MatchingColors) savedInstanceState.getSerializable(BUNDLE_MATCHING_COLORS);
      selectedColor = savedInstanceState.getInt(BUNDLE_SELECTED_COLOR);
    }

    // The order must match colorImageViews below, since indexes are shared.
    colors = new ArrayList<>();
    colors.add(Color.BLACK);
    colors.add(Color.WHITE);
    colors.add(matchingColors.getFirstColor());
    colors.add(matchingColors.getSecondColor());
    colors.add(matchingColors.getThirdColor());
    colors.add(matchingColors.getFourthColor());

    // Example: if selectedColor is a custom tint found in none of the six entries, indexOf returns
    // -1 and the user slot records it.
    if (getSelectedColorIndex() == NOT_SET) {
      userSelectedColor = selectedColor;
    }

    ImageView blackColorImageView = view.findViewById(R.id.black_color);
    ImageView whiteColorImageView = view.findViewById(R.id.white_color);
    ImageView firstColorImageView = view.findViewById(R.id.first_color);
    ImageView secondColorImageView = view.findViewById(R.id.second_color);
    ImageView thirdColorImageView = view.findViewById(R.id.third_color);
    ImageView fourthColorImageView = view.findViewById(R.id.fourth_color);
    userColorImageView = view.findViewById(R.id.user_color);

    colorImageViews = new ArrayList<>();
    colorImageViews.add(blackColorImageView); //0
    colorImageViews.add(whiteColorImageView); //1
    colorImageViews.add(firstColorImageView); //2
    colorImageViews.add(secondColorImageView); //3
    colorImageViews.add(thirdColorImageView); //4
    colorImageViews.add(fourthColorImageView); //5

    blackColorImageView.setBackgroundColor(Color.BLACK);
    whiteColorImageView.setBackgroundColor(Color.WHITE);
    firstColorImageView.setBackgroundColor(matchingColors.getFirstColor());
    secondColorImageView.setBackgroundColor(matchingColors.getSecondColor());
    thirdColorImageView.setBackgroundColor(matchingColors.getThirdColor());
    fourthColorImageView.setBackgroundColor(matchingColors.getFourthColor());

    // Must run after both view lists are filled, because it walks them.
    toggleTweakColorIconVisibility();

    View.OnClickListener colorClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int color = ColorUtil.getBackgroundColor((ImageView) view);
        // A background of 0 is ignored, so a swatch whose matching color is 0 does nothing when
        // tapped.
        if (color == 0) return;

        // The first tap selects a color and the second tap on the same color opens the tweak
        // dialog seeded with it.
        if (selectedColor == color) {
          showColorTweakFragment(color);
        } else {
          onColorPicked(color);
        }
      }
    };

    for (ImageView colorImageView : colorImageViews) {
      colorImageView.setOnClickListener(colorClickListener);
    }

    userColorImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        int color = ColorUtil.getBackgroundColor((ImageView) clickedView);
        // A background of 0 means the slot was reset to show the add icon. The dialog then starts
        // from the current selection so a new custom color can be derived from it.
        if (color == 0) {
          int userColor = getSelectedColor();
          showColorTweakFragment(userColor);
        } else if (color == selectedColor) {
          showColorTweakFragment(color);
        } else {
          onColorPicked(color);
        }
      }
    });
  }

  /**
   * This fragment is the dialog's listener, so a tweaked color goes through setSelectedColor like
   * a direct tap.
   */
  private void showColorTweakFragment(int color) {
    ColorTweakDialogFragment.newInstance(color)
        .setColorPickedListener(this)
        .show(getActivity());
  }

  @Override
  public void onColorPicked(int color) {
    setSelectedColor(color);
  }

  public void setListener(OnColorPickedListener listener) {
    this.listener = listener;
  }

  public int getSelectedColor() {
    return selectedColor;
  }

  /**
   * The view must already be created, because the icon refresh walks the view lists. A null
   * listener only skips the notification.
   */
  public void setSelectedColor(int color) {
    selectedColor = color;
    toggleTweakColorIconVisibility();
    if (listener != null) {
      listener.onColorPicked(color);
    }
  }

  private int getSelectedColorIndex() {
    // Uses Integer equality and returns the first match. If two matching colors are equal, only
    // the earlier swatch gets the icon.
    return colors.indexOf(selectedColor);
  }

  private void toggleTweakColorIconVisibility() {
    // The picker icon is tinted with the selected color itself.
    Drawable picker = ColorUtil.getTintedDrawable(R.drawable.ic_color_pick_24dp, selectedColor);
    int selectedIndex = getSelectedColorIndex();
    int len = colorImageViews.size();
    for (int i = 0; i < len; i++) {
      ImageView colorImageView = colorImageViews.get(i);
      if (i == selectedIndex) {
        colorImageView.setImageDrawable(picker);
      } else {
        colorImageView.setImageDrawable(null);
      }
    }
    // Three cases. If the color is outside the palette, the user slot takes its color and the
    // icon. If the color is in the palette and no custom color was ever shown, the slot is cleared
    // to the add icon. If the color is in the palette and a custom color was shown, the slot keeps
    // its color and only loses the icon.
    if (selectedIndex == NOT_SET) {
      userSelectedColor = selectedColor;
      userColorImageView.setBackgroundColor(selectedColor);
      userColorImageView.setImageDrawable(picker);
    } else {
      if(userSelectedColor == NOT_SET) {
        userColorImageView.setBackgroundColor(0);
        userColorImageView.setImageResource(R.drawable.ic_add_24dp);
      } else {
        userColorImageView.setImageResource(0);
      }
    }
  }
}
