/*
 * Single-method contract for injecting a listener of type L.
 */
package com.torvibex.core.arch.ui.fragment;

public interface WithListener<L> {

    void setListener(L listener);
}
