/*
 * Robolectric tests of ResultDeliveryDelegate. A result that arrives while the delegate is not
 * resumed is held until the next onResume and handed on only once. One that arrives while resumed
 * is handed on at once. A held one survives saving and restoring the state through a Parcel.
 */
package com.torvibex.core.arch;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.torvibex.core.arch.ui.ResultDeliveryDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultDeliveryDelegateTest {

    private final List<String> delivered = new ArrayList<>();

    private ResultDeliveryDelegate newDelegate(Bundle savedState) {
        // Each delivery is recorded as requestCode/resultCode/action, so one list comparison
        // checks what was delivered, in which order and how often.
        ResultDeliveryDelegate delegate = new ResultDeliveryDelegate(
                (requestCode, resultCode, data) -> delivered.add(requestCode + "/" + resultCode + "/" + data.getAction()));
        delegate.onCreate(savedState);
        return delegate;
    }

    @Test
    public void aResultWaitsForResumeAndIsDeliveredOnce() {
        ResultDeliveryDelegate delegate = newDelegate(null);

        delegate.onActivityResult(7, -1, new Intent("picked"));
        assertEquals(0, delivered.size());

        delegate.onResume();
        delegate.onPause();
        // The second resume finds nothing pending, which shows the result was removed when it was
        // delivered.
        delegate.onResume();
        assertEquals(List.of("7/-1/picked"), delivered);
    }

    @Test
    public void aResultWhileResumedGoesAtOnce() {
        ResultDeliveryDelegate delegate = newDelegate(null);
        delegate.onResume();

        delegate.onActivityResult(3, 0, new Intent("cancelled"));

        assertEquals(List.of("3/0/cancelled"), delivered);
    }

    @Test
    public void aPendingResultOutlivesRecreation() {
        ResultDeliveryDelegate before = newDelegate(null);
        before.onActivityResult(5, -1, new Intent("bought"));
        Bundle state = new Bundle();
        before.saveState(state);

        // Writing the Bundle to a Parcel and reading it back makes the result really go through
        // parcelling, instead of staying in the Bundle as the same object.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without this class loader, the ActivityResult class could not be found when the restored
        // Bundle is read.
        restored.setClassLoader(ActivityResult.class.getClassLoader());
        parcel.recycle();

        newDelegate(restored).onResume();

        assertEquals(List.of("5/-1/bought"), delivered);
    }
}
