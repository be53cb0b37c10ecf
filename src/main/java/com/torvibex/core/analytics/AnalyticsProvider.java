/*
 * Supplies an analytics facade, either the current one or a new one.
 */
package com.torvibex.core.analytics;

public interface AnalyticsProvider<A extends AnalyticsFacade> {

    A getAnalytics();

    A createAnalytics();
}
