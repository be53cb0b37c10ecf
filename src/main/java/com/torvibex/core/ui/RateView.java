/*
 * A screen that toggles a rate-us prompt and shows rating info with its texts and its negative and
 * positive actions.
 */
package com.torvibex.core.ui;

import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.string.DialogTextProvider;

public interface RateView {
	void showRateUsView(boolean show);

	void showRateUsInfo(DialogTextProvider textProvider, NegativeAction negativeAction, PositiveAction positiveAction);
}
