package com.torvibex.core.arch.permissions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.torvibex.core.arch.CoreApplication;
import com.torvibex.core.util.SystemUtil;

/**
 * Ask for permissions.
 * @see BasePermissionRequestFragment
 *
 * Fragments communication pattern assumes that {@link PermissionRequestFragment} has exactly one listener - {@link OnPermissionListener}.
 * Listener can set itself as a listener for this fragment and can handle results, {@link PermissionRequestFragment}
 * doesn't provide universal solutions (eg 'denial dialog' or 'rationale fragment')
 * Let listener:
 * @implNote 1. Show rationale, if it's necessary;
 * 2. Request needed permissions;
 * 3. Ask if still needed, when permission(s) were denied;
 */
public class PermissionRequestFragment extends BasePermissionRequestFragment {

    private static final String TAG = PermissionRequestFragment.class.getSimpleName();

    /**
     * The same code is used for permission requests and the settings screen.
     * handlePermissionsResult ignores every other code.
     */
    private static final int REQUEST_CODE = 267;

    public static PermissionRequestFragment newInstance() {
        return new PermissionRequestFragment();
    }


    /**
     * Directly request permission with no check.
     * Direct permission request should be used only after listener.showPermissionRationale() method was called.
     *
     * Result is delivered via onRequestPermissionsResult, which is caught in BasePermissionRequestFragment.
     * It handles correctly screen rotation.
     */
    @Override public void requestPermission(final String permission) {
        Log.v(TAG, "requestPermission: " + permission);

        // One permission per request, so grantResults has at most one entry. An interrupted
        // request can yield empty arrays, and then no callback fires.
        requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    /**
     * Checks if permission is granted. If yes - then <code>onPermissionGranted</code> listener callback will be delivered.
     * If permission is not granted and a rationale should be shown - <code>showPermissionRationale</code> will be
     * called on listener, otherwise the permission is requested.
     */
    @Override public void checkAndRequestPermission(String permission) {
        Log.v(TAG, "checkAndRequestPermission: " + permission);

        // Fails fast, because the granted and rationale callbacks below need a listener.
        if(listener == null) {
            throw new IllegalStateException("Requested permission without listener set. " +
                    "You should call setListener() first");
        }

        if(hasPermission(permission)) {
            Log.v(TAG, "hasPermission: " + permission);

            listener.onPermissionGranted(permission);
        } else if(shouldShowRequestPermissionRationale(permission)) {
            Log.v(TAG, "shouldShowRationale: " + permission);

            listener.showPermissionRationale(permission);
        } else {
            Log.v(TAG, "requestingPermission: " + permission);

            requestPermission(permission);
        }
    }

    @Override public boolean checkPermission(String permission) {
        return hasPermission(permission);
    }

    /**
     * As a right way this method should be called if user has denied to grant permissions multiple times.
     * It will move user to application details section, where he/she can manually grant permissions.
     */
    @Override public void openAppSettingsForPermissions() {
        // The settings screen reports no grant result. Re-check with checkPermission after
        // returning.
        startActivityForResult(getAppSettingsIntent(), REQUEST_CODE);
    }

    private Intent getAppSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + SystemUtil.getAppPackage()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Opens settings in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * This method is called internally, after onRequestPermissionsResult is evoked, with it's data.
     * It will automatically handle delivery of the result correctly, accordingly to Fragment lifecycle methods.
     */
    @Override public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // With no listener the result is dropped, because passResult clears it after this call.
        if(listener != null) {
            switch(requestCode) {
                case REQUEST_CODE:
                    for(int i = 0; i<grantResults.length; i++) {
                        if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Log.v(TAG, "permissionGranted: " + permissions[i]);

                            listener.onPermissionGranted(permissions[i]);
                        } else {
                            Log.v(TAG, "permissionDenied: " + permissions[i]);

                            // Asked after the denial, so false can mean the user chose not to be
                            // asked again. The listener may then offer
                            // openAppSettingsForPermissions.
                            boolean nextTimeAsk = shouldShowRequestPermissionRationale(permissions[i]);
                            listener.onPermissionDenied(permissions[i], nextTimeAsk);
                        }
                    }
                    break;
            }
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(CoreApplication.get(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
