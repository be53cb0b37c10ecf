/*
 * Main start screen that builds the MVP pair: it creates StartView and a StartPresenter from
 * collaborators held by the base class. It also adds image-picker and user-inviter fragments.
 * createPresenter reads imagePicker and userInviter, so initInjections must have set them before
 * the presenter is built. On a fresh launch it starts a background task that cleans temporary
 * files, and it cancels that task when the activity is really destroyed.
 */
package com.torvibex.sharpsquare.features.start;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.torvibex.core.arch.mvp.model.EmptyModel;
import com.torvibex.core.image.pick.ImagePicker;
import com.torvibex.core.image.pick.ImagePickerFragment;
import com.torvibex.core.ui.UserInviter;
import com.torvibex.core.ui.UserInviterFragment;
import com.torvibex.sharpsquare.base.BaseMvpAppProActivity;
import com.torvibex.sharpsquare.business.marketing.text.AppUserInviterTextProvider;
import com.torvibex.sharpsquare.business.model.async.CleanTemporaryFilesTask;
import com.torvibex.sharpsquare.business.text.ImagePickerTextProviderDelegate;
import com.torvibex.sharpsquare.features.purchase.ProIconProvider;

public class StartActivity
    extends BaseMvpAppProActivity<EmptyModel, StartMvpContract.View, StartMvpContract.Presenter> {
  private static final String EXTRA_FROM_SAVING = "fromSaving";

  private ImagePicker imagePicker;
  private UserInviter userInviter;

  private CleanTemporaryFilesTask cleanUpTask;

  public static void start(Context context) {
    context.startActivity(new Intent(context, StartActivity.class));
  }

  /**
   * CLEAR_TOP reuses the StartActivity already on the stack and drops the activities above it. The
   * extra makes onCreate skip the temporary-file cleanup.
   */
  public static void startFromSaving(Context context) {
    final Intent intent = new Intent(context, StartActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra(EXTRA_FROM_SAVING, true);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    analyticsFactory.getMainAnalytics().trackMainEvent("1_opened_app");

    // For example, a cold start has a null savedState and no extra, so cleanup runs; a rotation
    // brings back a saved Bundle, and a return from saving carries the extra, so in both cases
    // cleanup is skipped.
    if (isLaunchedFirstTime(savedState) && cleanUpTask == null) {
      cleanUpTask = new CleanTemporaryFilesTask();
      // THREAD_POOL_EXECUTOR runs the task in parallel rather than queued on AsyncTask's default
      // serial executor.
      cleanUpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public void initInjections() {
    super.initInjections();
    imagePicker = ImagePickerFragment.newInstance().addTo(this);
    userInviter = UserInviterFragment.newInstance(new AppUserInviterTextProvider(this)).addTo(this);
  }

  @Override
  public EmptyModel createModel() {
    return null;
  }

  @Override
  public StartMvpContract.View createView() {
    return new StartView(this, new ProIconProvider());
  }

  @Override
  public StartMvpContract.Presenter createPresenter() {
    return new StartPresenter(
        permissionRequester,
        imagePicker,
        marketingManager,
        regularAndPremiumHandler,
        new StartTextProviderDelegate(),
        new ImagePickerTextProviderDelegate(),
        analyticsFactory.getStartAnalytics(),
        userInviter,
        rateUsUseCase
    );
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Adds an entry to the saved state; onCreate treats any non-null saved Bundle as a recreation
    // and does not start cleanup again.
    outState.putByte("HACK_FOR_CORRECT_CLEANUP", (byte) 0);
  }

  @Override
  public void onDestroy() {
    // During a configuration change the task is left running; the recreated activity sees a saved
    // state and does not start a second one.
    if (cleanUpTask != null && !isChangingConfigurations()) {
      cleanUpTask.cancel(true);
      cleanUpTask = null;
    }
    super.onDestroy();
  }

  private boolean isLaunchedFirstTime(final Bundle savedState) {
    return savedState == null && !isFromSaving();
  }

  private boolean isFromSaving() {
    return getIntent().getBooleanExtra(EXTRA_FROM_SAVING, false);
  }
}
