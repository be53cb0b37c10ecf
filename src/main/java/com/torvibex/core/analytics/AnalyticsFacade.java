package com.torvibex.core.analytics;

import android.content.Intent;

import java.util.Map;

/**
 * Application-level tracking calls, implemented over a tracker by CoreAnalyticsFacade.
 */
public interface AnalyticsFacade {

    /**
     * Indicates event that main analytics should track.
     */
    void trackMainEvent(String event);

    /**
     * Tracks event once for params set.
     */
    void trackUniqueEvent(String event, Map<String, String> params);

    /**
     * Tracks an event in Analytics with no params.
     */
    void trackEvent(String event);

    /**
     * Tracks an event in Analytics with params.
     */
    void trackEvent(String event, Map<String, String> params);

    /**
     * Track fact of time measurements.
     */
    void trackTimedEventStart(String event);

    /**
     * Track fact of time measurements.
     */
    void trackTimedEventEnd(String event);

    /**
     * Track click on button or menu option.
     */
    void trackClick(String event);

    /**
     * Track click on button or menu option.
     */
    void trackClick(String event, Map<String, String> params);

    /**
     * Track clicks on settings.
     */
    void trackSettingClick(String setting, Map<String, String> params);

    /**
     * Track change of setting.
     */
    void trackSettingChanged(String setting, String value, Map<String, String> params);

    /**
     * Track fact of sharing.
     */
    void trackSharing(Intent intent, boolean success);

    /**
     * Track error in analytics and technical Analytics aggregator.
     */
    void trackError(String errorName, Exception exception);

    /**
     * Track fact in technical Analytics aggregator.
     */
    void techLog(String msg);

    /**
     * Set global user property
     */
    void setUserProperty(String propertyName, String value);
}
