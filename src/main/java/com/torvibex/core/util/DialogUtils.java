/*
 * Shows a bottom dialog with a title, a message and two buttons that run optional actions. The
 * resource-id overload wraps its four ids in a DialogTextProviderDelegate. It then passes its
 * NegativeAction and PositiveAction on as the Runnable parameters of the text-provider overload,
 * which builds and shows the dialog.
 */
package com.torvibex.core.util;

import android.content.Context;

import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.DialogTextProviderDelegate;
import com.torvibex.core.ui.BottomDialog;

public class DialogUtils {

	public static void showBottomDialog(Context context, int titleId, int textId, int negativeTextId, int positiveTextId,
	                                    final NegativeAction negativeAction, final PositiveAction positiveAction) {
		showBottomDialog(context, new DialogTextProviderDelegate(titleId, textId, negativeTextId, positiveTextId),
		                 negativeAction, positiveAction);
	}


	public static void showBottomDialog(Context context, DialogTextProvider textProvider, final Runnable negativeAction,
	                                    final Runnable positiveAction) {
		// All four texts are read from the provider once, at build time. Each button callback runs
		// its action only if that action is non-null, so either action may be null. The dialog is
		// marked not cancelable, so leaving it is meant to go through one of the two buttons.
		new BottomDialog.Builder(context)
				.setTitle(textProvider.getTitle())
				.setContent(textProvider.getMessage())
				.setNegativeText(textProvider.getNegativeActionText())
				.setPositiveText(textProvider.getPositiveActionText())
				.onPositive(new BottomDialog.ButtonCallback() {
					@Override
					public void onClick(BottomDialog dialog) {
						if (positiveAction != null) {
							positiveAction.run();
						}
					}
				})
				.onNegative(new BottomDialog.ButtonCallback() {
					@Override
					public void onClick(BottomDialog dialog) {
						if (negativeAction != null) {
							negativeAction.run();
						}
					}
				})
				.setCancelable(false)
				.build().show();
	}

}
