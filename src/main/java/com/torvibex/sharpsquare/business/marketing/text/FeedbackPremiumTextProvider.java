/*
 * Resolves the premium feedback email's receiver, subject and hint from string resources through
 * the inherited getString. The regular-user provider extends this one.
 */
package com.torvibex.sharpsquare.business.marketing.text;

import com.torvibex.core.arch.mvp.model.TextProviderDelegate;
import com.torvibex.core.business.string.FeedbackTextProvider;
import com.torvibex.sharpsquare.R;

public class FeedbackPremiumTextProvider extends TextProviderDelegate implements FeedbackTextProvider {

  @Override public String getFeedbackReceiver() {
    return getString(R.string.feedback_receiver);
  }

  @Override public String getFeedbackSubject() {
    return getString(R.string.feedback_subject_premium_email);
  }

  @Override public String getFeedbackHint() {
    return getString(R.string.feedback_hint);
  }
}
