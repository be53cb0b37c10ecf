/*
 * Receives the package name picked in the share dialog, and is also Serializable.
 */
package com.torvibex.core.util;

import com.torvibex.core.arch.ui.fragment.dialog.DialogFragmentListener;

import java.io.Serializable;

public interface OnShareAppChosenListener extends DialogFragmentListener, Serializable {

	void onShareAppChosen(String packageName);

}
