package com.torvibex.sharpsquare.business.marketing.text;

import com.torvibex.sharpsquare.R;

/**
 * Reuses the premium receiver and hint and swaps in the regular-user email subject.
 */
public class FeedbackRegularTextProvider extends FeedbackPremiumTextProvider {

  @Override public String getFeedbackSubject() {
    return getString(R.string.feedback_subject_regular_email);
  }
}
