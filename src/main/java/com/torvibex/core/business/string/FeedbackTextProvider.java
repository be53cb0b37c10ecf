/*
 * Supplies the recipient, the subject line and the hint text for composing feedback.
 */
package com.torvibex.core.business.string;

/**
 * The address, subject and hint of a feedback mail.
 */
public interface FeedbackTextProvider {

    String getFeedbackReceiver();

    String getFeedbackSubject();

    String getFeedbackHint();
}
