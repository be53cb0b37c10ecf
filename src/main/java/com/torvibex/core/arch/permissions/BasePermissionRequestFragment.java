/*
 * Buffers the outcome of a runtime permission request and passes it to handlePermissionsResult
 * only while the fragment is resumed, so a result that arrives while paused or during recreation
 * is not lost. onRequestPermissionsResult stores the result and delivers it at once if the resume
 * flag is set; otherwise the next onResume delivers it. The pending result survives configuration
 * changes through the retained instance and process recreation through the saved Bundle. Delivery
 * clears both the result and the flag, so each result reaches the subclass at most once.
 */
package com.torvibex.core.arch.permissions;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.torvibex.core.arch.ui.fragment.BaseFragmentWithListener;

public abstract class BasePermissionRequestFragment extends BaseFragmentWithListener<OnPermissionListener>
        implements PermissionRequester {

    private static final String EXTRA_PERMISSIONS_RESULT = "permissionsResult";

    /**
     * Result not yet delivered; null when nothing is waiting.
     */
    private PermissionsResult permissionsResult;

    /**
     * True only from an onResume that found nothing pending until the next onPause or delivery,
     * meaning a new result can go out immediately.
     */
    private boolean shouldPassResultFromOnRequestPermissionsResult;


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps permissionsResult in memory across rotation, so the Bundle
        // copy matters only after the process was recreated.
        setRetainInstance(true);

        // A retained in-memory result takes precedence over the Bundle copy.
        if(savedInstanceState != null && permissionsResult == null) {
            permissionsResult = savedInstanceState.getParcelable(EXTRA_PERMISSIONS_RESULT);
        }
    }


    /**
     * Whenever onResume is called, we have to check if we have PermissionResult to pass before it.
     * If there is no permissionsResult to pass - will be passed once requestPermissionsResult is evoked.
     */
    @Override public void onResume() {
        super.onResume();

        if(permissionsResult != null) {
            passResult();
        } else {
            shouldPassResultFromOnRequestPermissionsResult = true;
        }
    }

    /**
     * OnResume is already done, so shouldPassResultFromOnRequestPermissionsResult should be set to false, so it will be
     * stored in field and passed on next onResume().
     */
    @Override public void onPause() {
        super.onPause();
        shouldPassResultFromOnRequestPermissionsResult = false;
    }

    /**
     * Stores the result and passes it immediately if the fragment is resumed
     **/
    @Override public final void onRequestPermissionsResult(int requestCode,
                                                           final String[] permissions,
                                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A second result before the first was delivered replaces it; the older one is only logged
        // and dropped.
        if(permissionsResult != null) {
            Log.w(getFragmentTag(), "Previous ActivityResult wasn't consumed yet");
        }

        permissionsResult = new PermissionsResult(requestCode, permissions, grantResults);

        if(shouldPassResultFromOnRequestPermissionsResult) {
            passResult();
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes null when nothing is pending, which onCreate reads back as no result.
        outState.putParcelable(EXTRA_PERMISSIONS_RESULT, permissionsResult);
    }

    private void passResult() {
        handlePermissionsResult(permissionsResult.requestCode, permissionsResult.permissions, permissionsResult.grantResults);

        // Cleared after the handler returns so the next onResume does not deliver the same result
        // again.
        permissionsResult = null;
        shouldPassResultFromOnRequestPermissionsResult = false;
    }

    public abstract void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    private static class PermissionsResult implements Parcelable {

        private final int requestCode;
        private final String[] permissions;
        private final int[] grantResults;

        PermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor, which reads the fields back in the
            // same sequence.
            dest.writeInt(requestCode);
            dest.writeStringArray(permissions);
            dest.writeIntArray(grantResults);
        }

        protected PermissionsResult(Parcel in) {
            requestCode = in.readInt();
            permissions = in.createStringArray();
            grantResults = in.createIntArray();
        }

        public static final Creator<PermissionsResult> CREATOR = new Creator<PermissionsResult>() {
            @Override
            public PermissionsResult createFromParcel(Parcel source) {
                return new PermissionsResult(source);
            }

            @Override
            public PermissionsResult[] newArray(int size) {
                return new PermissionsResult[size];
            }
        };
    }
}
