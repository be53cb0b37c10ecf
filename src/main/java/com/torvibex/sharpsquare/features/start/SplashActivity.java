/*
 * Launch activity that at once opens StartActivity and finishes, so it leaves nothing on the back
 * stack.
 */
package com.torvibex.sharpsquare.features.start;

import android.os.Bundle;

import com.torvibex.core.arch.ui.BaseActivity;

public class SplashActivity extends BaseActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    StartActivity.start(this);
    finish();
  }
}
