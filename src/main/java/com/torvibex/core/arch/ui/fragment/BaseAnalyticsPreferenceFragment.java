/*
 * Base for preference screens that report settings activity to an analytics facade. onCreate
 * builds the facade once through createAnalytics(). registerListeners and registerSupportListeners
 * then attach one click listener and one change listener to a preference, for the platform and the
 * support-library Preference types. Each listener keeps its label and, when it fires, goes through
 * logSettingClick or logSettingChanged to getAnalytics(), so an event that fires before onCreate
 * would reach a null facade.
 */
package com.torvibex.core.arch.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.analytics.AnalyticsProvider;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseAnalyticsPreferenceFragment<A extends AnalyticsFacade>
        extends BasePreferenceFragment
        implements AnalyticsProvider<A> {

    /**
     * Null until onCreate runs, and read only through getAnalytics().
     */
    private A analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = createAnalytics();
    }

    /**
     * Each setter holds a single listener, so this replaces any click or change listener already
     * on the preference; the same label tags both events.
     */
    protected void registerListeners(Preference preference, final String label) {
        preference.setOnPreferenceClickListener(new AnalyticsPreferenceClickListener(label));
        preference.setOnPreferenceChangeListener(new AnalyticsPreferenceChangedListener(label));
    }

    /**
     * Same as registerListeners, but for support-library preferences, which use their own listener
     * interfaces.
     */
    protected void registerSupportListeners(android.support.v7.preference.Preference preference, final String label) {
        preference.setOnPreferenceClickListener(new AnalyticsSupportPreferenceClickListener(label));
        preference.setOnPreferenceChangeListener(new AnalyticsSupportPreferenceChangedListener(label));
    }

    @Override
    public A getAnalytics() {
        return analytics;
    }

    protected void logSettingClick(String label, Map<String, String> params) {
        getAnalytics().trackSettingClick(label, params);
    }

    protected void logSettingChanged(String label, String value, Map<String, String> params) {
        getAnalytics().trackSettingChanged(label, value, params);
    }

    protected class AnalyticsPreferenceClickListener implements Preference.OnPreferenceClickListener {

        private String label;

        public AnalyticsPreferenceClickListener(String label) {
            this.label = label;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Params come from getAdditionalParams, which an anonymous subclass can override to
            // add to the event; by default each call gets a fresh empty map.
            logSettingClick(label, getAdditionalParams());
            // Returning false marks the click as not handled, so the preference's normal click
            // behaviour still runs.
            return false;
        }

        public Map<String, String> getAdditionalParams() {
            return new HashMap<>();
        }
    }

    protected class AnalyticsPreferenceChangedListener implements Preference.OnPreferenceChangeListener {

        private String label;

        public AnalyticsPreferenceChangedListener(String label) {
            this.label = label;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue must be non-null because its toString() becomes the logged value; for
            // example, a checked switch logs "true".
            logSettingChanged(label, newValue.toString(), getAdditionalParams());
            // Returning true lets the preference store the new value, so logging never vetoes a
            // change.
            return true;
        }

        public Map<String, String> getAdditionalParams() {
            return new HashMap<>();
        }
    }

    public class AnalyticsSupportPreferenceClickListener implements android.support.v7.preference.Preference.OnPreferenceClickListener {

        private String label;

        public AnalyticsSupportPreferenceClickListener(String label) {
            this.label = label;
        }

        @Override
        public boolean onPreferenceClick(android.support.v7.preference.Preference preference) {
            // Same flow as the platform listener: log the click, then return false so default
            // handling continues.
            logSettingClick(label, getAdditionalParams());
            return false;
        }

        public Map<String, String> getAdditionalParams() {
            return new HashMap<>();
        }
    }

    protected class AnalyticsSupportPreferenceChangedListener implements android.support.v7.preference.Preference.OnPreferenceChangeListener {

        private String label;

        public AnalyticsSupportPreferenceChangedListener(String label) {
            this.label = label;
        }

        @Override
        public boolean onPreferenceChange(android.support.v7.preference.Preference preference, Object newValue) {
            logSettingChanged(label, newValue.toString(), getAdditionalParams());
            return true;
        }

        public Map<String, String> getAdditionalParams() {
            return new HashMap<>();
        }
    }
}
