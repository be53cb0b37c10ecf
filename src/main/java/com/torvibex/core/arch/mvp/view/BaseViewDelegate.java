/*
 * Implements the view contract by forwarding to a host activity held only through a weak
 * reference. Nearly every method goes through activity(), which throws IllegalStateException once
 * that activity has been collected, so calls must stop when the screen is gone. Lifecycle, menu
 * and state hooks are empty defaults that subclasses can override. The action mode is kept in one
 * field that is set on start and cleared by the finished callback.
 */
package com.torvibex.core.arch.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torvibex.core.R;
import com.torvibex.core.arch.mvp.presenter.BasePresenter;
import com.torvibex.core.arch.ui.BaseActivity;
import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.FeedbackTextProvider;
import com.torvibex.core.business.string.MessageActionTextProvider;
import com.torvibex.core.business.string.MessageActionTextProviderDelegate;
import com.torvibex.core.feedback.FeedbackActivity;
import com.torvibex.core.util.DialogUtils;
import com.torvibex.core.util.GooglePlayUtil;
import com.torvibex.core.util.Toaster;

import java.lang.ref.WeakReference;

public abstract class BaseViewDelegate<A extends BaseActivity, P extends BasePresenter> implements BaseView<P> {

	@SuppressLint("StaticFieldLeak")
	protected static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	private WeakReference<A> activityWeakReference;
	/**
	 * This holds the mode returned by startActionMode until onActionModeFinished clears it, and
	 * finishActionMode acts only while it is set.
	 */
	private ActionMode currentActionMode;

	/**
	 * This is null before bindPresenter and again after unbindPresenter.
	 */
	protected P presenter;

	public BaseViewDelegate(A activity) {
		activityWeakReference = new WeakReference<>(activity);
	}

	/**
	 * Snackbars from showSnackbarWithAction are attached to the view returned here.
	 */
	public abstract View getViewForSnackbar();

	@Override public void setContentView(@LayoutRes int layoutResID) {
		A activity = activity();
		activity.setContentView(layoutResID);
	}

	@Override public void start(Intent intent) {
		A activity = activity();
		activity.startActivity(intent);
	}

	@Override public void finish() {
		A activity = activity();
		activity.finish();
	}

	@Override public void finishOk() {
		A activity = activity();
		// The result is set before finish so the activity that started this one receives
		// RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		finish();
	}

	public A activity() {
		// A null referent means the activity has been collected, and every method routed through
		// here then throws.
		if (activityWeakReference.get() == null) {
			throw new IllegalStateException("Calling activity() after it's death. Something is wrong with app (probably presenter) design," +
				" view shouldn't call this method when activity is dead.");
		} else {
			return activityWeakReference.get();
		}
	}

	public String getString(@StringRes int stringId) {
		return activity().getString(stringId);
	}

	public String getString(@StringRes int stringId, Object... formatArgs) {
		return activity().getString(stringId, formatArgs);
	}

	@SuppressWarnings({"UnusedParameters", "unchecked"})
	protected void showView(View view, boolean show) {
		showView(view, show, true);
	}

	/**
	 * Hidden views become GONE when removeFromLayout is true and INVISIBLE otherwise; for example,
	 * showView(v, false, false) keeps v's space in the layout, and a null view is ignored.
	 */
	protected void showView(View view, boolean show, boolean removeFromLayout) {
		if (view != null) {
			view.setVisibility(show ? View.VISIBLE : (removeFromLayout ? View.GONE : View.INVISIBLE));
		}
	}

	/**
	 * The unchecked cast lets callers assign the result to any View subtype, and a wrong type
	 * fails with ClassCastException at the assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(@IdRes int id) {
		return (T) activity().findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(View view, @IdRes int id) {
		return (T) view.findViewById(id);
	}

	@Override
	public void bindPresenter(P presenter) {
		this.presenter = presenter;
	}

	@Override
	public void unbindPresenter() {
		this.presenter = null;
	}

	public void setShowAppIconOnToolbar(boolean showIcon) {
		ActionBar supportActionBar = activity().getSupportActionBar();
		// Nothing changes when there is no action bar or showIcon is false, so passing false does
		// not hide an icon already set.
		if (supportActionBar != null && showIcon) {
			Drawable drawable = null;
			try {
				String packageName = activity().getPackageName();
				drawable = activity().getPackageManager().getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			supportActionBar.setDisplayShowHomeEnabled(true);
			supportActionBar.setIcon(drawable);
		}
	}

	@Override
	public String getLogTag() {
		// This uses the runtime subclass name, so each concrete delegate logs under its own tag.
		return getClass().getSimpleName();
	}

	public Drawable getDrawable(int drawableId) {
		return AppCompatDrawableManager.get().getDrawable(activity(), drawableId);
	}

	@Override
	public void saveState(Bundle bundle) {

	}

	@Override
	public void restoreState(Bundle bundle) {

	}

	@Override
	public FragmentManager getSupportFragmentManager() {
		return activity().getSupportFragmentManager();
	}

	@Override
	public void showToast(String message) {
		Toaster.showLong(message);
	}

	@Override
	public void showToast(int messageResId) {
		showToast(getString(messageResId));
	}

	@Override
	public void showSnackbarWithAction(String message, String actionText, final PositiveAction action) {
		// All snackbar overloads end in the provider form; the resource form resolves its strings
		// first and then passes through here.
		showSnackbarWithAction(new MessageActionTextProviderDelegate(message, actionText), action);
	}

	@Override
	public void showSnackbarWithAction(int messageResId, int actionTextResId, PositiveAction action) {
		showSnackbarWithAction(getString(messageResId), getString(actionTextResId), action);
	}

	@Override
	public void showSnackbarWithAction(MessageActionTextProvider messageActionTextProvider, final PositiveAction action) {
		// LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or its action is
		// tapped, and the tap runs the PositiveAction.
		Snackbar.make(getViewForSnackbar(), messageActionTextProvider.getMessage(), Snackbar.LENGTH_INDEFINITE)
			.setAction(messageActionTextProvider.getActionText(), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					action.run();
				}
			})
			.show();
	}

	@Override
	public void showBottomDialog(DialogTextProvider dialogTextProvider, PositiveAction positiveAction) {
		// The negative action is passed to DialogUtils as null.
		showBottomDialog(dialogTextProvider, null, positiveAction);
	}

	@Override
	public void showBottomDialog(DialogTextProvider dialogTextProvider, NegativeAction negativeAction, PositiveAction positiveAction) {
		DialogUtils.showBottomDialog(activity(), dialogTextProvider, negativeAction, positiveAction);
	}

	@Override
	public void showGooglePlayAppPage(String appName) {
		GooglePlayUtil.openAppPageAtGooglePlay(activity(), getString(R.string.rate_us_toast, appName));
	}

	@Override
	public void showGooglePlayAppPage(String appName, String packageName) {
		GooglePlayUtil.openAppPageAtGooglePlay(activity(), packageName, "");
	}

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// Activity.startActionMode can return null, and then nothing is invalidated and null is
		// returned.
		currentActionMode = activity().startActionMode(callback);

		if (currentActionMode != null) {
			// Invalidating right after the start makes the callback prepare its menu for the new
			// mode.
			currentActionMode.invalidate();
		}

		return currentActionMode;
	}

	@Override
	public void finishActionMode() {
		if (currentActionMode != null) {
			currentActionMode.finish();
		}
	}

	@Override
	public void onActionModeStarted() {

	}

	@Override
	public void onActionModeFinished() {
		// Clearing this keeps finishActionMode from finishing a mode that has already ended.
		currentActionMode = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void create() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void showFeedbackUi(FeedbackTextProvider feedbackTextProvider) {
		FeedbackActivity.start(
			activity(),
			feedbackTextProvider.getFeedbackReceiver(),
			feedbackTextProvider.getFeedbackSubject(),
			feedbackTextProvider.getFeedbackHint());
	}
}
