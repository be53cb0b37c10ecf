/*
 * Callbacks for image picking: a picked or captured image Uri, or one of the error cases.
 */
package com.torvibex.core.image.pick;

import android.net.Uri;

import com.torvibex.core.arch.ui.fragment.FragmentListener;

public interface OnImagePickedListener extends FragmentListener {

    void onImagePicked(Uri uri);

    void onImagePickError();

    void onTemporaryFileCreationError(Exception e);

    void onCameraError(Exception e);
}
