/*
 * Share entry activity that returns the incoming intent unchanged, adding no extras.
 */
package com.torvibex.sharpsquare.features.start;

import android.content.Intent;

public class ShareForProfilePhotoActivity extends BaseShareForActivity {
  @Override
  protected Intent getShareIntent(final Intent intent) {
    return intent;
  }
}
