/*
 * Contract for receiving forwarded activity results: request code, result code and intent.
 */
package com.torvibex.core.arch.ui.fragment;

import android.content.Intent;

public interface HandleActivityResult {

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
