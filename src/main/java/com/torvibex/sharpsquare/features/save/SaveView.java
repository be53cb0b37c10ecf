/*
 * Drives the save screen as the view side of a presenter contract. The constructor inflates the
 * layout, installs the local settings fragment, looks up the widgets and wires their listeners, so
 * user edits to format, quality, share target, the sharing toggle, save and express save reach the
 * presenter. The presenter in turn pushes state back through the contract methods, which set
 * widgets, texts, visibility and notifications, or navigate away. Progress is shown as an overlay
 * whose visibility doubles as the in-progress flag that hides the options menu. On Lollipop and
 * later the overlay appears and disappears with circular reveal animations.
 */
package com.torvibex.sharpsquare.features.save;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.torvibex.core.util.AppAdapter;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.AppViewDelegate;
import com.torvibex.sharpsquare.features.notifications.NotificationHelper;
import com.torvibex.sharpsquare.features.settings.ui.GlobalAppSettingsActivity;
import com.torvibex.sharpsquare.features.settings.ui.SaveLocalSettingsFragment;
import com.torvibex.sharpsquare.features.start.StartActivity;

import java.util.List;

public class SaveView extends AppViewDelegate<SaveActivity, SaveMvpContract.Presenter> implements SaveMvpContract.View {

  /**
   * Hosts the per-screen settings; it gets the presenter as its listener in bindPresenter and
   * loses it again in unbindPresenter.
   */
  private SaveLocalSettingsFragment localSettingsFragment;

  /**
   * Loaded once in the constructor and shared by the progress bar and the progress text after the
   * reveal animation ends.
   */
  private Animation alphaAnimation;

  private LinearLayout settingsContainer;
  private Spinner formatSpinner;
  private Spinner shareSpinner;
  private CheckBox shareCheckbox;
  private SeekBar qualitySeekBar;
  private Button saveButton;
  private ViewGroup expressSaveContainer;
  private CheckBox expressSaveCheckbox;

  /**
   * The visibility of this overlay is the only in-progress state the class keeps; isInProgress
   * reads it.
   */
  private View progressLayout;
  private ProgressBar progressBar;
  private TextView progressTextView;

  public SaveView(SaveActivity activity) {
    super(activity);
    setContentView(R.layout.activity_save);

    // Replace swaps out whatever the container already holds, so a recreated screen does not stack
    // a second fragment; commit is asynchronous, so the fragment may not be attached yet when the
    // constructor returns.
    localSettingsFragment = SaveLocalSettingsFragment.newInstance();
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.beginTransaction().replace(R.id.settings_container, localSettingsFragment).commit();

    ActionBar actionBar = activity().getSupportActionBar();
    // getSupportActionBar returns null when the theme has no action bar, so the up button is only
    // enabled when one exists.
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }

    alphaAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_fade_out);

    settingsContainer = findViewById(R.id.extended_settings_container);
    formatSpinner = findViewById(R.id.format_spinner);
    shareSpinner = findViewById(R.id.share_spinner);
    shareCheckbox = findViewById(R.id.share_checkbox);
    qualitySeekBar = findViewById(R.id.quality_seekbar);
    saveButton = findViewById(R.id.save_button);
    expressSaveContainer = findViewById(R.id.express_save_view_container);
    expressSaveCheckbox = findViewById(R.id.express_save_checkbox);

    progressLayout = findViewById(R.id.save_progress_layout);
    progressBar = findViewById(R.id.progress);
    progressTextView = findViewById(R.id.progress_text);

    formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Spinners also report programmatic changes such as setCompressFormat, and such calls can
        // arrive while no presenter is bound, hence the null check.
        if (presenter != null) {
          presenter.onCompressFormatChange(position);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {}
    });
    qualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int quality, boolean fromUser) {
        // fromUser is not checked, so a value set through setQuality comes back to the presenter
        // here as onQualityChange with that same value.
        if (presenter != null) {
          presenter.onQualityChange(quality);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    shareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast relies on the adapter installed by initShare yielding ResolveInfo items; only
        // the package name of the chosen app is passed on.
        ResolveInfo resolveInfo = (ResolveInfo) parent.getItemAtPosition(position);

        String packageName = resolveInfo.activityInfo.packageName;
        if (presenter != null) {
          presenter.onShareAppChosen(packageName);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });
    shareCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires only when the checked state actually changes, including changes made through
        // setSharingEnabled.
        if (presenter != null) {
          presenter.onShareEnabled(isChecked);
        }
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.onSaveClick();
      }
    });

    expressSaveContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.onExpressSaveClick();
      }
    });
  }

  @Override
  public void bindPresenter(SaveMvpContract.Presenter presenter) {
    super.bindPresenter(presenter);

    // Also hands the presenter to the settings fragment as its listener, so preference changes
    // there reach the same presenter; unbindPresenter clears it to drop that reference.
    localSettingsFragment.setListener(presenter);
  }

  @Override
  public void unbindPresenter() {
    super.unbindPresenter();

    localSettingsFragment.setListener(null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home finishes the screen; the settings item goes to the presenter, which can answer with
    // showSettingsUi; any other id returns false so normal menu handling continues.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.menu_settings:
        presenter.onSettingsClick();
        return true;
      default:
        break;
    }
    return false;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning false keeps the menu from being shown while the progress overlay is visible.
    return !isInProgress();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    activity().getMenuInflater().inflate(R.menu.menu_settings, menu);
    // The icon is set from code after inflation, replacing whatever the menu resource declares.
    menu.findItem(R.id.menu_settings).setIcon(getDrawable(R.drawable.ic_settings_24dp));

    return true;
  }

  @Override
  public View getViewForSnackbar() {
    return findViewById(R.id.root);
  }

  private boolean isInProgress() {
    return progressLayout.getVisibility() == View.VISIBLE;
  }

  @Override
  public void showProgress(boolean show) {
    // Before Lollipop there is no circular reveal, so the overlay and its contents are toggled at
    // once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      showProgressWithAnimations(show);
    } else {
      showView(progressLayout, show);
      showView(progressBar, show);
      showView(progressTextView, show);
    }

    // Re-runs onPrepareOptionsMenu so the menu follows the new progress state (an animated hide
    // re-runs it once more when the overlay is gone).
    activity().invalidateOptionsMenu();
  }

  @Override
  public void setProgressText(String text) {
    progressTextView.setText(text);
  }

  @Override
  public void showExpandedSettings(boolean show) {
    showView(settingsContainer, show);
  }

  @Override
  public void initShare(List<ResolveInfo> resolveInfoList, int position, boolean enabled) {
    // A new adapter is built on each call and position indexes resolveInfoList; the checkbox is
    // set afterwards and reports to the presenter only if its state changes.
    AppAdapter directAppAdapter = new AppAdapter(activity(), resolveInfoList);
    shareSpinner.setAdapter(directAppAdapter);
    shareSpinner.setSelection(position);

    setSharingEnabled(enabled);
  }

  @Override
  public void showNotification(Bitmap previewBitmap, String filePath) {
    NotificationHelper.showShareNotification(activity(), filePath, previewBitmap);
  }

  @Override
  public void showShareAnotherPhotoUi() {
    // Finishing right after the start removes the save screen from the back stack, so going back
    // from the start screen does not return here.
    StartActivity.startFromSaving(activity());
    activity().finish();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void showProgressWithAnimations(boolean show) {
    if (show) {
      // Show: the reveal grows from the bottom centre, and its end radius is the full diagonal,
      // which exceeds the distance to the farthest top corner; for a 1080 by 1920 overlay, cx is
      // 540, cy is 1920 and the radius is about 2203, against about 1994 to a corner.
      int cx = progressLayout.getWidth() / 2;
      int cy = progressLayout.getHeight();
      float finalRadius = (float) Math.hypot(progressLayout.getWidth(), progressLayout.getHeight());
      Animator animator = ViewAnimationUtils.createCircularReveal(progressLayout, cx, cy, 0, finalRadius);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          // The bar and the text appear only after the reveal completes; then both run the fade
          // animation loaded in the constructor.
          showView(progressBar, true);
          showView(progressTextView, true);

          progressBar.startAnimation(alphaAnimation);
          progressTextView.startAnimation(alphaAnimation);
        }
      });
      // The overlay must be visible before start or the reveal would animate an invisible view;
      // this also makes isInProgress true at once.
      showView(progressLayout, true);
      animator.start();
    } else {
      // Hide: the circle is centred in the overlay and shrinks from half the diagonal to zero; for
      // 1080 by 1920, cx 540 and cy 960 give a start radius of about 1101.
      int cx = progressLayout.getWidth() / 2;
      int cy = progressLayout.getHeight() / 2;
      float initialRadius = (float) Math.hypot(cx, cy);
      Animator animator = ViewAnimationUtils.createCircularReveal(progressLayout, cx, cy, initialRadius, 0);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          // The overlay stays visible for the whole shrink, so isInProgress keeps reporting true
          // until this point.
          showView(progressLayout, false, false);
          showView(progressBar, false, true);
          showView(progressTextView, false, true);
          // The overlay is gone only now, so the menu hidden while it showed comes back here.
          activity().invalidateOptionsMenu();
        }
      });
      animator.start();
    }
  }

  @Override
  public void setQuality(int quality) {
    // SeekBar clamps values outside its range; the change also triggers onQualityChange through
    // the listener.
    qualitySeekBar.setProgress(quality);
  }

  @Override
  public void setCompressFormat(int position) {
    // The spinner calls onItemSelected, and with it onCompressFormatChange, only when the position
    // differs from the current one.
    formatSpinner.setSelection(position);
  }

  @Override
  public void showSettingsUi() {
    GlobalAppSettingsActivity.start(activity());
  }

  @Override
  public void showCopyHashtagSetting(boolean show) {
    // Forwarded to the local settings fragment installed in the constructor.
    localSettingsFragment.showCopyHashtagPreference(show);
  }

  @Override
  public void showSaveCopyWhenSharingSetting(boolean show) {
    localSettingsFragment.showSaveCopyWhenSharingPreference(show);
  }

  @Override
  public void setSaveButtonText(String text) {
    saveButton.setText(text);
  }

  @Override
  public void setSharingEnabled(boolean enabled) {
    shareCheckbox.setChecked(enabled);
  }

  @Override
  public void setExpressSaveEnabled(boolean enabled) {
    expressSaveCheckbox.setChecked(enabled);
  }

  @Override
  public void showExpressSave(boolean show) {
    showView(expressSaveContainer, show);
  }

  @Override
  public void showInstagramHintDialog(boolean showSetPaddingColorHint, boolean showCopyHashtagHint) {
  }

  /**
   * This screen supplies no ad views, so each ad hook returns null.
   */
  @Nullable @Override protected AdView getAdBannerView() {
    return null;
  }

  @Nullable @Override protected ViewGroup getBannerContainer() {
    return null;
  }

  @Nullable @Override protected NativeExpressAdView getNativeAdView() {
    return null;
  }

  @Nullable @Override protected ViewGroup getNativeAdContainer() {
    return null;
  }

  @Override public void showBuyPremiumAnimation(boolean show) {

  }
}
