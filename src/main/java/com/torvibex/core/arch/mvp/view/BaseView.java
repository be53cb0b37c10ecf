/*
 * Defines the view side of the presenter pattern: activity-level actions such as setting content,
 * starting and finishing screens, and binding one presenter. It also covers user messages (toasts,
 * snackbars, bottom dialogs) and store and feedback screens. Through its parent interfaces it also
 * takes lifecycle, logging, state saving, action mode and menu callbacks, so one object answers
 * all of them for its screen.
 */
package com.torvibex.core.arch.mvp.view;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;

import com.torvibex.core.arch.ActivityLifecycleCallback;
import com.torvibex.core.arch.Loggable;
import com.torvibex.core.arch.Restorable;
import com.torvibex.core.arch.mvp.presenter.BasePresenter;
import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.FeedbackTextProvider;
import com.torvibex.core.business.string.MessageActionTextProvider;

public interface BaseView<P extends BasePresenter> extends ActivityLifecycleCallback, Loggable, Restorable, ActionModeCallback, MenuCallback {

	void setContentView(@LayoutRes int layoutResID);
	void start(Intent intent);
	void finish();
	void finishOk();

	/**
	 * In BaseViewDelegate the presenter is held until unbindPresenter, and binding again simply
	 * replaces it.
	 */
	void bindPresenter(P presenter);
	void unbindPresenter();

	FragmentManager getSupportFragmentManager();

	void showToast(String message);
	void showToast(int messageResId);

	void showSnackbarWithAction(String message, String actionText, PositiveAction action);
	void showSnackbarWithAction(int messageResId, int actionTextResId, PositiveAction action);
	void showSnackbarWithAction(MessageActionTextProvider messageActionTextProvider, PositiveAction action);

	void showBottomDialog(DialogTextProvider dialogTextProvider, PositiveAction positiveAction);
	void showBottomDialog(DialogTextProvider dialogTextProvider, NegativeAction negativeAction, PositiveAction positiveAction);

	void showGooglePlayAppPage(String appName);
	void showGooglePlayAppPage(String appName, String packageName);

	void showFeedbackUi(FeedbackTextProvider feedbackTextProvider);
}
