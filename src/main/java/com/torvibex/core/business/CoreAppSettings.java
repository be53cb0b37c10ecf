/*
 * Stores and reads a per-key integer event count through the shared preferences helper, with the
 * caller choosing the key.
 */
package com.torvibex.core.business;

import com.torvibex.core.util.SharedPrefsHelper;

public class CoreAppSettings extends BaseAppSettings {

    public CoreAppSettings(SharedPrefsHelper prefsHelper) {
        super(prefsHelper);
    }

    public void setReportedEventCountMainAnalyticsFlow(String key, int value) {
        prefsHelper.save(key, value);
    }

    /**
     * Zero is passed as the default for a key that was never saved.
     */
    public int getReportedEventCountMainAnalyticsFlow(String key) {
        return prefsHelper.get(key, 0);
    }

}
