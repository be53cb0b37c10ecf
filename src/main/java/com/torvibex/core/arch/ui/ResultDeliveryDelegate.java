/*
 * Holds the latest activity result and forwards it to the handler only while the host is resumed.
 * The host must call onCreate, onResume, onPause, saveState and onActivityResult from its matching
 * callbacks; onResume delivers a pending result or arms immediate delivery, and onPause disarms
 * it. The pending result is written to the Bundle and read back in onCreate.
 */
package com.torvibex.core.arch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torvibex.core.arch.ActivityResult;
import com.torvibex.core.arch.Restorable;
import com.torvibex.core.arch.ui.fragment.HandleActivityResult;

/**
 * Use this delegate in {@link BaseActivity} to automatically handle onActivityResult()
 * so you will never miss a result (for example, if it happened during configuration change)
 */
public class ResultDeliveryDelegate implements Restorable {

    private static final String EXTRA_ACTIVITY_RESULT = "activityResult";


    private ActivityResult activityResult;

    private boolean shouldPassResultFromOnActivityResult = false;

    private HandleActivityResult resultHandler;


    public ResultDeliveryDelegate(HandleActivityResult resultHandler) {
        this.resultHandler = resultHandler;
    }


    @Override public void saveState(Bundle outState) {
        outState.putParcelable(EXTRA_ACTIVITY_RESULT, activityResult);
    }

    /**
     * Left empty because restoration is done in onCreate instead.
     */
    @Override public void restoreState(Bundle savedInstanceState) {}

    public void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState != null && activityResult == null) {
            activityResult = savedInstanceState.getParcelable(EXTRA_ACTIVITY_RESULT);
        }
    }

    public void onResume() {
        if(activityResult != null) {
            passResult();
        } else {
            shouldPassResultFromOnActivityResult = true;
        }
    }

    private void passResult() {
        shouldPassResultFromOnActivityResult = false;
        resultHandler.handleActivityResult(activityResult.getRequestCode(), activityResult.getResultCode(), activityResult.getData());
        // Cleared afterwards so a later onResume does not repeat delivery.
        activityResult = null;
    }

    public void onPause() {
        shouldPassResultFromOnActivityResult = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An undelivered result is replaced; only a warning is logged.
        if(activityResult != null) {
            Log.w(ResultDeliveryDelegate.class.getSimpleName(), "Previous ActivityResult wasn't consumed yet");
        }

        activityResult = new ActivityResult(requestCode, resultCode, data);

        // Set only while resumed; otherwise the result waits for the next onResume.
        if(shouldPassResultFromOnActivityResult) {
            passResult();
        }
    }
}
