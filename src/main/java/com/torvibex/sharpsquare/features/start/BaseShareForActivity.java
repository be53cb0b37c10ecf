/*
 * Forwards a shared image to EditActivity. onCreate copies the incoming intent into an explicit
 * intent for EditActivity, lets the subclass adjust it through getShareIntent, starts it and
 * finishes.
 */
package com.torvibex.sharpsquare.features.start;

import android.content.Intent;
import android.os.Bundle;

import com.torvibex.core.arch.ui.BaseActivity;
import com.torvibex.sharpsquare.features.edit.EditActivity;

/**
 * Entry for an image shared to the app: hands the shared intent on to EditActivity, through
 * getShareIntent, and closes.
 */
public abstract class BaseShareForActivity extends BaseActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Intent intent = getIntent();
    // Action, type, extras (the stream among them) and ClipData go along unchanged, and the read
    // grant is passed on to EditActivity.
    final Intent editIntent = new Intent(this, EditActivity.class);
    editIntent.setAction(intent.getAction());
    editIntent.setDataAndType(intent.getData(), intent.getType());
    if (intent.getExtras() != null) {
      // Skipped when the incoming intent has no extras, for example a VIEW carrying only data.
      editIntent.putExtras(intent.getExtras());
    }
    editIntent.setClipData(intent.getClipData());
    editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    startActivity(getShareIntent(editIntent));
    // Finishing right away keeps this activity off the back stack, so Back from the edit screen
    // doesn't return to it.
    finish();
  }

  /**
   * Gets the intent for EditActivity and returns the one to start, with any extras of its own.
   */
  protected abstract Intent getShareIntent(Intent intent);
}
