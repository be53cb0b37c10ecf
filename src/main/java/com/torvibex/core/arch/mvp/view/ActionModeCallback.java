/*
 * Declares how a contextual ActionMode is started and finished, and how its start and end are
 * reported.
 */
package com.torvibex.core.arch.mvp.view;

import android.support.annotation.Nullable;
import android.view.ActionMode;

public interface ActionModeCallback {

	@Nullable ActionMode startActionMode(ActionMode.Callback callback);
	void finishActionMode();
	void onActionModeStarted();
	void onActionModeFinished();
}
