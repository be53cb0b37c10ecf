package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads ad request (not served by any registry): the test devices
 * it was built with.
 */
public class c_2 {

    /** No ad network is reachable here, so every load ends with this error ("no fill"). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;

    private c_2(List<String> testDevices) {
        this.testDevices = Collections.unmodifiableList(testDevices);
    }

    @Override
    public String toString() {
        return "AdRequest" + testDevices;
    }

    /** Builder of an ad request. */
    public static class a_2 {

        private final List<String> testDevices = new ArrayList<>();

        /** Adds a test device id. */
        public a_2 b(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2(new ArrayList<>(testDevices));
        }
    }
}
