/*
 * Callbacks for the +1 button: a click, and whether the recommendation succeeded.
 */
package com.torvibex.core.ui;

import com.torvibex.core.arch.ui.fragment.FragmentListener;

public interface OnGooglePlusOneButtonListener extends FragmentListener {

	void onGooglePlusOneClick();

	void onGooglePlusOneRecommend(boolean recommended);
}
