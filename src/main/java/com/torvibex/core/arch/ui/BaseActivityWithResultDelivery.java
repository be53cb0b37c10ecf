package com.torvibex.core.arch.ui;

import android.content.Intent;
import android.os.Bundle;

import com.torvibex.core.arch.ui.fragment.HandleActivityResult;

/**
 * Use this {@link BaseActivity} to avoid loss of onActivityResults data.
 *
 * <p>
 * Pass all lifecycle callbacks to {@link #resultDeliveryDelegate}, which will ensure that
 * no data loss occurs during configuration changes.
 *
 * <p>
 * After onActivityResult() was called, {@link ResultDeliveryDelegate} will call
 * {@link HandleActivityResult#handleActivityResult(int, int, Intent)} once the activity is resumed.
 *
 */
public abstract class BaseActivityWithResultDelivery extends BaseActivity implements HandleActivityResult {

    private ResultDeliveryDelegate resultDeliveryDelegate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new delegate per activity instance, so only the bundle carries a pending result across
        // recreation.
        resultDeliveryDelegate = new ResultDeliveryDelegate(this);
        resultDeliveryDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resultDeliveryDelegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // After this call, results are stored until the next onResume.
        resultDeliveryDelegate.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        resultDeliveryDelegate.saveState(outState);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        resultDeliveryDelegate.onActivityResult(requestCode, resultCode, data);
    }
}
