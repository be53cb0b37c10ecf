/*
 * Texts an image picker needs: a missing-camera notice, error and storage-permission snackbar
 * texts, a permission dialog, and the pick-source prompt.
 */
package com.torvibex.core.business.string;

import com.torvibex.core.arch.mvp.model.TextProvider;

public interface ImagePickerTextProvider extends TextProvider {
    String getCameraNotFoundText();

    MessageActionTextProvider getImagePickErrorSnackbarTextProvider();

    DialogTextProvider getStoragePermissionNeededTextProvider();

    MessageActionTextProvider getStoragePermissionNeededSnackbarTextProvider();

    String getPickImageFromText();
}
