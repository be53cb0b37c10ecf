package com.torvibex.core.arch.ui.fragment.dialog;

/**
 * Marker type that bounds the listener type dialog fragments accept.
 */
public interface DialogFragmentListener {
}
