/*
 * A callback that passes on the new state of the save-a-copy-when-sharing setting.
 */
package com.torvibex.sharpsquare.features.save;

public interface OnSaveCopyWhenSharingPreferenceChangeListener {

    void onSaveCopyWhenSharingPreferenceChange(boolean copyShareOn);

}
