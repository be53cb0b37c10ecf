/*
 * Fragment base that forwards creation, resume, pause, state saving and activity results to a
 * ResultDeliveryDelegate built with this fragment, each call made after the matching super call.
 */
package com.torvibex.core.arch.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.torvibex.core.arch.ui.ResultDeliveryDelegate;

public abstract class BaseFragmentWithResultDelivery<L extends FragmentListener> extends
        BaseFragmentWithListener<L> implements HandleActivityResult {

    private ResultDeliveryDelegate resultDeliveryDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance survives configuration changes, and the delegate field is kept along
        // with it.
        setRetainInstance(true);

        resultDeliveryDelegate = new ResultDeliveryDelegate(this);
        resultDeliveryDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        resultDeliveryDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        resultDeliveryDelegate.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        resultDeliveryDelegate.saveState(outState);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultDeliveryDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
