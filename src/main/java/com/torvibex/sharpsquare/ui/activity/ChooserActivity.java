/*
 * Sends an incoming image on to either the cropping screen or the displaying screen, depending on
 * a stored cropping preference, and then closes itself without showing any layout.
 */
package com.torvibex.sharpsquare.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.util.App;

public class ChooserActivity extends Activity {

    public static void start(final Context context, final String filePath) {
        final Intent intent = new Intent(context, ChooserActivity.class);
        intent.putExtra("filePath", filePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a usable path the user gets a toast and the activity ends before any preference
        // is read or written.
        final String filePath = App.getFilePath(getIntent(), true);
        if (TextUtils.isEmpty(filePath)) {
            App.showToast(R.string.cant_load_image);
            finish();
            return;
        }

        // The flag defaults to true, so this block runs once: it turns cropping on only when a
        // positive count of saved ringtones is stored, then clears the flag.
        final boolean firstLaunchAfterRenaming = App.getBoolean("firstLaunchAfterRenaming", true);
        final int okRingtonesNumber = App.getInt("numberOfRingtonesSavedSuccessfully");
        if (firstLaunchAfterRenaming) {
            if (okRingtonesNumber > 0) {
                App.putBoolean(getString(R.string.shared_pref_cropping), true);
            }
            App.putBoolean("firstLaunchAfterRenaming", false);
        }

        if (App.getBoolean(getString(R.string.shared_pref_cropping))) {
            CropActivity.start(this, filePath);

        } else {
            DisplayingActivity.start(this, filePath);
        }
        // Finishing after the forward keeps this routing screen out of the back stack.
        finish();
    }
}
