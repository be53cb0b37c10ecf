package com.torvibex.core.arch.ui.fragment.dialog;

/**
 * Listener of a dialog fragment that reports nothing beyond being a dialog listener.
 */
public interface SimpleDialogFragmentListener extends DialogFragmentListener {
}
