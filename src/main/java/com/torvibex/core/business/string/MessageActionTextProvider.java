/*
 * Supplies a message and the label of the single action offered with it.
 */
package com.torvibex.core.business.string;

/**
 * A message and the label of the action offered with it.
 */
public interface MessageActionTextProvider {

    String getMessage();

    String getActionText();
}
