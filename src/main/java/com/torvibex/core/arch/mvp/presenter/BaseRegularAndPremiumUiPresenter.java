/*
 * Presenter for a BaseAdsView that also takes rate-us, invite and regular/premium callbacks; it
 * exposes the user's premium state and extra key-value data for purchase analytics events.
 */
package com.torvibex.core.arch.mvp.presenter;

import com.torvibex.core.arch.mvp.view.BaseAdsView;
import com.torvibex.core.feedback.OnRateUsListener;
import com.torvibex.core.iap.RegularAndPremiumUiCallback;
import com.torvibex.core.ui.OnInviteUsersListener;

import java.util.Map;

public interface BaseRegularAndPremiumUiPresenter<V extends BaseAdsView> extends BasePresenter<V>, OnRateUsListener,
                                                                                 RegularAndPremiumUiCallback,
                                                                                 OnInviteUsersListener {

    boolean isPremium();

    Map<String, String> getPurchaseCustomEventMap();
}
