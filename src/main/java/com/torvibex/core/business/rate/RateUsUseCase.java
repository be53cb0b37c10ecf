/*
 * Drives a staged rate-us prompt: start shows the view and opens either the first stage or, when
 * the marketing manager reports the user disliked the app, the negative stage. Each stage gets its
 * text provider plus a negative and a positive action; a click logs an analytics event, may record
 * a RateStatus, then moves to another stage or hides the view, and finally notifies the listener.
 * The view and listener must be set through setViewAndListener before start, and the hidden
 * callback gets true only when leaving from the positive stage.
 */
package com.torvibex.core.business.rate;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.arch.ui.NegativeAction;
import com.torvibex.core.arch.ui.fragment.PositiveAction;
import com.torvibex.core.business.MarketingManager;
import com.torvibex.core.business.RateStatus;
import com.torvibex.core.business.string.DialogTextProvider;
import com.torvibex.core.business.string.RateUsTextProvider;
import com.torvibex.core.feedback.OnRateUsListener;
import com.torvibex.core.ui.RateView;

@SuppressWarnings("FieldCanBeLocal")
public class RateUsUseCase {

    private RateView view;
    private final DialogTextProvider stageOneTextProvider;
    private final DialogTextProvider stagePosTextProvider;
    private final DialogTextProvider stageNegTextProvider;
    private final MarketingManager marketingManager;
    private OnRateUsListener onRateUsListener;
    private AnalyticsFacade analytics;

    public RateUsUseCase(RateUsTextProvider rateUsTextProvider, MarketingManager marketingManager, AnalyticsFacade analytics) {
        this.stageOneTextProvider = rateUsTextProvider.getRateUsStageOneProvider();
        this.stagePosTextProvider = rateUsTextProvider.getRateUsStagePositiveProvider();
        this.stageNegTextProvider = rateUsTextProvider.getRateUsStageNegativeProvider();
        this.marketingManager = marketingManager;
        this.analytics = analytics;
    }

    /**
     * Must be called before start; both values are used by every stage and click callback after
     * that.
     */
    public void setViewAndListener(RateView view, OnRateUsListener onRateUsListener) {
        this.view = view;
        this.onRateUsListener = onRateUsListener;
    }

    public void start() {
        // Without a view or a listener nothing is shown, so start silently does nothing.
        if (view == null || onRateUsListener == null) {
            return;
        }
        view.showRateUsView(true);
        if (marketingManager.haveUserSaidDoesNotLikeApp()) {
            showStageNegative();
        } else {
            showStageOne();
        }
    }

    private void showStageOne() {
        view.showRateUsInfo(stageOneTextProvider,
                new NegativeAction() {
                    @Override
                    public void run() {
                        analytics.trackClick("rate_us_do_not_like_app");
                        // The status is saved and the negative stage shown before the listener
                        // hears of the click.
                        marketingManager.setUserRatedStatus(RateStatus.DO_NOT_LIKE_APP);
                        showStageNegative();
                        onRateUsListener.onDoNotLikeAppClick();
                    }
                },
                new PositiveAction() {
                    @Override
                    public void run() {
                        analytics.trackClick("rate_us_like_app");
                        // Liking the app records no status yet; one is saved only when the user
                        // rates or refuses in the positive stage.
                        showStagePositive();
                        onRateUsListener.onLikeAppClick();
                    }
                });
    }

    private void showStageNegative() {
        view.showRateUsInfo(stageNegTextProvider,
                new NegativeAction() {
                    @Override
                    public void run() {
                        analytics.trackClick("rate_us_refused_to_contact_us");
                        // Both buttons of this stage close the prompt with rated false and save no
                        // new status.
                        hideRateUsView(false);
                        onRateUsListener.onRefusedToContactClick();
                    }
                },
                new PositiveAction() {
                    @Override
                    public void run() {
                        analytics.trackClick("rate_us_contact_us");
                        hideRateUsView(false);
                        onRateUsListener.onContactUsClick();
                    }
                });
    }

    private void showStagePositive() {
        view.showRateUsInfo(stagePosTextProvider,
                new NegativeAction() {
                    @Override
                    public void run() {
                        analytics.trackClick("rate_us_refused_to_rate_app");
                        marketingManager.setUserRatedStatus(RateStatus.REFUSED_TO_RATE);
                        // Refusing still passes true here, since the flag marks an exit from the
                        // positive stage rather than an actual rating.
                        hideRateUsView(true);
                        onRateUsListener.onRefusedToRateClick();
                    }
                },
                new PositiveAction() {
                    @Override
                    public void run() {
                        analytics.trackClick("rate_us_rate_app");
                        marketingManager.setUserRatedStatus(RateStatus.RATED);
                        hideRateUsView(true);
                        onRateUsListener.onRateUsClick();
                    }
                });
    }

    /**
     * Hides the view before telling the listener, so the listener's callback runs with the prompt
     * already gone.
     */
    private void hideRateUsView(boolean rated) {
        view.showRateUsView(false);
        onRateUsListener.onHiddenRateUsView(rated);
    }

}
