/*
 * Supplies the app's invitation texts by passing four string resource ids, for title, message,
 * action and invitation text, to the inviter text delegate.
 */
package com.torvibex.sharpsquare.business.marketing.text;

import android.content.Context;

import com.torvibex.core.business.string.UserInviterTextProviderDelegate;
import com.torvibex.sharpsquare.R;

public class AppUserInviterTextProvider extends UserInviterTextProviderDelegate {

  public AppUserInviterTextProvider(Context context) {
    super(
      R.string.app_invite_title,
      R.string.app_invite_message,
      R.string.app_invite_action,
      R.string.invitation_text
    );
  }
}
