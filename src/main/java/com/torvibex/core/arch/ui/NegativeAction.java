/*
 * Marks a Runnable as a distinct type with no added methods.
 */
package com.torvibex.core.arch.ui;

public interface NegativeAction extends Runnable { }
