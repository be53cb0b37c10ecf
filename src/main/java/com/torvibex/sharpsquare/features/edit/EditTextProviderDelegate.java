/*
 * Adds the edit screen's two snackbar text providers to the shared app text delegate, building a
 * fresh provider on every call: one for a load that failed on a full disk, one for any other image
 * pick error.
 */
package com.torvibex.sharpsquare.features.edit;

import com.torvibex.core.business.string.MessageActionTextProvider;
import com.torvibex.sharpsquare.business.text.EditTextProvider;
import com.torvibex.sharpsquare.business.text.ImagePickErrorNoSpaceTextProvider;
import com.torvibex.sharpsquare.business.text.ImagePickErrorSnackbarTextProvider;
import com.torvibex.sharpsquare.features.AppTextProviderDelegate;

public class EditTextProviderDelegate extends AppTextProviderDelegate implements EditTextProvider {

    @Override
    public MessageActionTextProvider getImagePickErrorNoSpaceTextProvider() {
        return new ImagePickErrorNoSpaceTextProvider();
    }

    @Override
    public MessageActionTextProvider getImagePickErrorTextProvider() {
        return new ImagePickErrorSnackbarTextProvider();
    }
}
