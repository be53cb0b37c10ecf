/*
 * Reads the billing response code out of a store reply Bundle.
 */
package com.torvibex.core.iap.util;

import android.os.Bundle;

import com.torvibex.core.iap.InAppBilling;

public class IapUtil {

    /**
     * The billing response code of a store answer: 0 (OK) when absent, as the store leaves it out
     * on success; the store sends it as an Integer or a Long.
     */
    public static int getResponseCodeFromBundle(Bundle bundle) {
        // Bundle.get returns an untyped value, so its type is checked before it is narrowed to
        // int.
        Object code = bundle.get(InAppBilling.RESPONSE_CODE);
        if (code == null) {
            return InAppBilling.BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        } else {
            // Any type other than Integer or Long ends in an IllegalStateException that names the
            // class.
            throw new IllegalStateException("Unexpected type for bundle response code: " + code.getClass().getName());
        }
    }
}
