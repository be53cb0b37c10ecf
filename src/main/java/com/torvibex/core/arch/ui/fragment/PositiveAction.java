package com.torvibex.core.arch.ui.fragment;

/**
 * A Runnable with its own type for a positive action; it adds no methods.
 */
public interface PositiveAction extends Runnable { }
