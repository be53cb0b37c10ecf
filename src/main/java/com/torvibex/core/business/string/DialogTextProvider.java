package com.torvibex.core.business.string;

/**
 * The texts of a dialog: title, message and the labels of its negative and positive buttons.
 */
public interface DialogTextProvider extends TitleMessageNegPosTextProvider {
}
