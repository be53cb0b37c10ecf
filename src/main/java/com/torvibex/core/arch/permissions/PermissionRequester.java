package com.torvibex.core.arch.permissions;

import com.torvibex.core.arch.ui.fragment.WithListener;

/**
 * Fragments communication pattern assumes that implementation has exactly one listener - {@link OnPermissionListener}.
 * Listener can set itself as a listener and can handle results, {@link PermissionRequester}
 * doesn't provide universal solutions (like 'denial dialogs' or 'rationale fragments')
 * Let listener:
 * 1. Show rationale, if it's necessary;
 * 2. Request needed permissions;
 * 3. Ask if still needed, when permission(s) were denied;
 **/
public interface PermissionRequester extends WithListener<OnPermissionListener> {

    /**
     * Ends in one listener callback: granted now, rationale needed, or granted or denied after the
     * request.
     */
    void checkAndRequestPermission(String permission);

    /**
     * Returns <code>true</code> if permission is granted.
     */
    boolean checkPermission(String permission);

    /**
     * Opens application details section, where user will be able to grant permissions manually.
     */
    void openAppSettingsForPermissions();

    /**
     * Directly asks for permission leaving all logic to a caller.
     */
    void requestPermission(String permission);

}
