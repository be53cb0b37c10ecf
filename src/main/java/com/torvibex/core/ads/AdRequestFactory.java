/*
 * Builds AdMob ad requests that register test devices, defaulting to five fixed device ids.
 */
package com.torvibex.core.ads;

import com.google.android.gms.ads.AdRequest;

/**
 * <p/>
 * Default ad request includes following test devices:
 * <ul>
 *     <li>77ECDF42F03AE2710045018CE8D3463C</li>
 *     <li>8FA604BBE9C377693FE4843229C6609B</li>
 *     <li>EF5E744C89739A2499A0D8712AEFD1EB</li>
 *     <li>29D252B07A2E28B18A40D45505331955</li>
 *     <li>B3EEABB8EE11C2BE770B684D95219ECB</li>
 * </ul>
 */
public class AdRequestFactory {

    /**
     * The first id is required and always added; any further ids follow in argument order.
     */
    public AdRequest create(String testDevice, String... testDevices) {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(testDevice);
        // Guards against a varargs array passed explicitly as null.
        if (testDevices != null) {
            for (String device : testDevices) {
                builder.addTestDevice(device);
            }
        }
        return builder.build();
    }

    /**
     * The first id becomes testDevice and the other four go through varargs.
     */
    public AdRequest create() {
        return create(
                "77ECDF42F03AE2710045018CE8D3463C",
                "8FA604BBE9C377693FE4843229C6609B",
                "EF5E744C89739A2499A0D8712AEFD1EB",
                "29D252B07A2E28B18A40D45505331955",
                "B3EEABB8EE11C2BE770B684D95219ECB");
    }
}
