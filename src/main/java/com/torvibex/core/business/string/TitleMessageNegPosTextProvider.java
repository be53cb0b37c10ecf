/*
 * Read-only access to a dialog's title, message and two action-button texts.
 */
package com.torvibex.core.business.string;

public interface TitleMessageNegPosTextProvider {

    String getTitle();
    String getMessage();
    String getNegativeActionText();
    String getPositiveActionText();

}
