/*
 * Share entry activity that adds for_instagram set to true to the incoming intent and returns it.
 */
package com.torvibex.sharpsquare.features.start;

import android.content.Intent;

public class ShareForInstagramActivity extends BaseShareForActivity {
  @Override
  protected Intent getShareIntent(final Intent intent) {
    intent.putExtra("for_instagram", true);
    return intent;
  }
}
