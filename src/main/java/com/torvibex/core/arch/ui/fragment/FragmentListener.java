/*
 * Marker interface that bounds the listener types these fragments accept.
 */
package com.torvibex.core.arch.ui.fragment;

public interface FragmentListener {
}
