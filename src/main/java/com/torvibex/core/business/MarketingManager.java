/*
 * Contract for marketing decisions: premium and discount checks, the user's rate-app answers,
 * recording a RateStatus, and building analytics data.
 */
package com.torvibex.core.business;

import java.util.Map;

public interface MarketingManager {

    boolean shouldOfferProDiscount();

    boolean shouldBehaveAsPremium();

    boolean haveUserRatedApp();

    boolean haveUserRefusedToRateApp();

    boolean haveUserSaidDoesNotLikeApp();

    void setUserRatedStatus(RateStatus rateStatus);

    Map<String, String> getDataForAnalytics(Map<String, String> params);

}
