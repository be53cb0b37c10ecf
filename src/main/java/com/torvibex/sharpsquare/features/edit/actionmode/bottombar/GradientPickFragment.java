/*
 * Edits the two end colors of a gradient. Tapping the start or end swatch replaces this fragment
 * in the bottom container with a ColorPickFragment seeded with the matching colors and that end's
 * current color. When a color is picked, the field is updated, the gradient listener is told, and
 * this same instance is put back in the container. Because the instance is reused, its color
 * fields survive while the view is swapped out, and onResume repaints the swatches.
 * setOnGradientChangedListener must be called before any click, because the listener is used
 * directly.
 */
package com.torvibex.sharpsquare.features.edit.actionmode.bottombar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.arch.ui.BaseActivity;
import com.torvibex.core.arch.ui.fragment.BaseFragment;
import com.torvibex.core.image.MatchingColors;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.analytics.AnalyticsFactory;
import com.torvibex.sharpsquare.business.model.callback.OnColorPickedListener;

import java.lang.ref.WeakReference;

public class GradientPickFragment extends BaseFragment {
  private static final String BUNDLE_MATCHING_COLORS = "matchingColors";
  private static final String ARG_START_COLOR = "startColor";
  private static final String ARG_END_COLOR = "endColor";

  public static GradientPickFragment newInstance(MatchingColors matchingColors, int startColor, int endColor) {
    Bundle bundle = new Bundle();
    bundle.putSerializable(BUNDLE_MATCHING_COLORS, matchingColors);
    bundle.putInt(ARG_START_COLOR, startColor);
    bundle.putInt(ARG_END_COLOR, endColor);
    GradientPickFragment pickFragment = new GradientPickFragment();
    pickFragment.setArguments(bundle);
    return pickFragment;
  }

  private MatchingColors matchingColors;
  private int startColor;
  private int endColor;
  private OnGradientChangedListener listener;
  /**
   * A weak link to the host, used only to reach its fragment manager for swaps.
   */
  private WeakReference<BaseActivity> activityWeakReference;
  private ImageView startColorImageView;
  private ImageView endColorImageView;
  private AnalyticsFacade analyticsFacade;

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analyticsFacade = new AnalyticsFactory(null).getEditAnalytics();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must be a BaseActivity; any other context makes this cast throw ClassCastException.
    activityWeakReference = new WeakReference<>((BaseActivity) context);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The matching colors are copied from the arguments, since they are never changed here.
    outState.putSerializable(BUNDLE_MATCHING_COLORS, getArguments().getSerializable(BUNDLE_MATCHING_COLORS));
    outState.putSerializable(ARG_START_COLOR, startColor);
    outState.putSerializable(ARG_END_COLOR, endColor);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_gradient_pick, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (savedInstanceState == null) {
      matchingColors = (MatchingColors) getArguments().getSerializable(BUNDLE_MATCHING_COLORS);
      // A nonzero field means the reused instance already holds a newer color, for example one
      // just picked at 298, so the argument value is not reapplied. A picked color of exactly 0
      // would be replaced by the stored value.
      if (startColor == 0) {
        startColor = getArguments().getInt(ARG_START_COLOR);
      }
      if (endColor == 0) {
        endColor = getArguments().getInt(ARG_END_COLOR);
      }
    } else {
      matchingColors = (MatchingColors) savedInstanceState.getSerializable(BUNDLE_MATCHING_COLORS);
      if (startColor == 0) {
        startColor = savedInstanceState.getInt(ARG_START_COLOR);
      }
      if (endColor == 0) {
        endColor = savedInstanceState.getInt(ARG_END_COLOR);
      }
    }

    startColorImageView = view.findViewById(R.id.start_color);
    endColorImageView = view.findViewById(R.id.end_color);

    startColorImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The picker's callback writes into this fragment's fields, which outlive the swap.
        ColorPickFragment pickFragment = ColorPickFragment.newInstance(matchingColors, startColor);
        pickFragment.setListener(new OnColorPickedListener() {
          @Override
          public void onColorPicked(int color) {
            startColor = color;
            // The listener is notified first, then this fragment is swapped back. The re-created
            // view is painted with the new color in onResume.
            listener.onGradientColorsChanged(startColor, endColor);
            loadGradientPickFragment();
          }
        });
        loadColorPickFragment(pickFragment);
      }
    });
    endColorImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ColorPickFragment pickFragment = ColorPickFragment.newInstance(matchingColors, endColor);
        pickFragment.setListener(new OnColorPickedListener() {
          @Override
          public void onColorPicked(int color) {
            endColor = color;
            listener.onGradientColorsChanged(startColor, endColor);
            loadGradientPickFragment();
          }
        });
        loadColorPickFragment(pickFragment);
      }
    });

    View fabRotate = view.findViewById(R.id.action_rotate);
    fabRotate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes the current colors and changes no state here.
        listener.onGradientRotated(startColor, endColor);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Painted in onResume rather than onViewCreated so that colors picked while the view was
    // swapped out are shown.
    startColorImageView.setBackgroundColor(startColor);
    endColorImageView.setBackgroundColor(endColor);
  }

  private void loadGradientPickFragment() {
    // Does nothing if the host is gone. The replace uses no back stack.
    if (activityWeakReference.get() != null) {
      activityWeakReference.get()
          .getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.bottom_fragment_container, this)
          .commit();
    }
  }

  private void loadColorPickFragment(ColorPickFragment fragment) {
    if (activityWeakReference.get() != null) {
      activityWeakReference.get()
          .getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.bottom_fragment_container, fragment)
          .commit();
    }
  }

  public void setOnGradientChangedListener(OnGradientChangedListener listener) {
    this.listener = listener;
  }

  public interface OnGradientChangedListener {
    void onGradientColorsChanged(int startColor, int endColor);

    void onGradientRotated(int startColor, int endColor);
  }

  /**
   * Puts this fragment back in the container, which also closes a picker that is showing.
   */
  public void cleanUp() {
    loadGradientPickFragment();
  }
}
