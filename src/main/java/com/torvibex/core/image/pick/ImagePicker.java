/*
 * Declares the image-source operations, camera capture or content chooser, whose outcomes reach an
 * OnImagePickedListener.
 */
package com.torvibex.core.image.pick;

import com.torvibex.core.arch.ui.fragment.WithListener;

public interface ImagePicker extends WithListener<OnImagePickedListener> {

    void openCamera();

    void openCamera(final String userSetPhotoPath);

    void pickImage(String chooserTitle);
}
