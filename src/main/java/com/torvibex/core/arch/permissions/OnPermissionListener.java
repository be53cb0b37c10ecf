/*
 * Receives one callback per permission: rationale needed, granted, or denied with whether a
 * rationale should be shown next.
 */
package com.torvibex.core.arch.permissions;

import com.torvibex.core.arch.ui.fragment.FragmentListener;

public interface OnPermissionListener extends FragmentListener {

    void showPermissionRationale(String permission);

    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission, boolean shouldShowRationale);
}
