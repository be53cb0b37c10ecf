/*
 * Start-screen text provider that extends the app text delegate with feedback text providers for
 * premium and regular users, returning a new instance on each call. StartPresenter uses the
 * premium one when the contact-developer button is clicked.
 */
package com.torvibex.sharpsquare.features.start;

import com.torvibex.core.business.string.FeedbackTextProvider;
import com.torvibex.sharpsquare.business.marketing.text.FeedbackPremiumTextProvider;
import com.torvibex.sharpsquare.business.marketing.text.FeedbackRegularTextProvider;
import com.torvibex.sharpsquare.business.text.StartTextProvider;
import com.torvibex.sharpsquare.features.AppTextProviderDelegate;

public class StartTextProviderDelegate extends AppTextProviderDelegate
    implements StartTextProvider {
  @Override
  public FeedbackTextProvider getPremiumFeedbackTextProvider() {
    return new FeedbackPremiumTextProvider();
  }

  @Override
  public FeedbackTextProvider getRegularFeedbackTextProvider() {
    return new FeedbackRegularTextProvider();
  }
}
