/*
 * Builds AppAnalyticsFacade instances, each wrapping a new AnalyticsWrapper created with one
 * AnalyticsEvents group's PREFIX. Every getter makes fresh objects on each call but passes the
 * same AppSettings, so the main-flow reporting counts kept there are shared by all facades it
 * creates.
 */
package com.torvibex.sharpsquare.business.analytics;

import com.torvibex.core.analytics.AnalyticsWrapper;
import com.torvibex.sharpsquare.features.settings.AppSettings;

public class AnalyticsFactory {
    /**
     * May be null; AppAnalyticsFacade.trackMainEvent then skips its throttling.
     */
    private AppSettings appSettings;

    public AnalyticsFactory(AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    public AppAnalyticsFacade getMainAnalytics() {
        return new AppAnalyticsFacade(new AnalyticsWrapper(AnalyticsEvents.MainFlow.PREFIX), appSettings);
    }

    public AppAnalyticsFacade getEditAnalytics() {
        return new AppAnalyticsFacade(new AnalyticsWrapper(AnalyticsEvents.Edit.PREFIX), appSettings);
    }

    public AppAnalyticsFacade getStartAnalytics() {
        return new AppAnalyticsFacade(new AnalyticsWrapper(AnalyticsEvents.Start.PREFIX), appSettings);
    }

    public AppAnalyticsFacade getSaveAnalytics() {
        return new AppAnalyticsFacade(new AnalyticsWrapper(AnalyticsEvents.Save.PREFIX), appSettings);
    }

    public AppAnalyticsFacade getSettingsAnalytics() {
        return new AppAnalyticsFacade(new AnalyticsWrapper(AnalyticsEvents.Settings.PREFIX), appSettings);
    }

    public AppAnalyticsFacade getPurchaseProAnalytics() {
        return new AppAnalyticsFacade(new AnalyticsWrapper(AnalyticsEvents.PurchasePro.PREFIX), appSettings);
    }
}
