/*
 * In initInjections, builds the objects that the app's MVP activities and their presenters share,
 * and finds the image Uri an activity was started with. Settings come first, because analytics and
 * marketing are built from AppSettings, and the rate-us flow is built from marketing and the main
 * analytics. The permission and purchase fragments are added to the activity itself.
 * getUriFromIntent reads the app's own extra, or a shared or viewed Uri.
 */
package com.torvibex.sharpsquare.base;

import android.content.Intent;
import android.net.Uri;

import com.torvibex.core.arch.mvp.BaseMvpActivity;
import com.torvibex.core.arch.mvp.model.BaseModel;
import com.torvibex.core.arch.mvp.presenter.BasePresenter;
import com.torvibex.core.arch.mvp.view.BaseView;
import com.torvibex.core.arch.permissions.PermissionRequestFragment;
import com.torvibex.core.arch.permissions.PermissionRequester;
import com.torvibex.core.business.rate.RateUsUseCase;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.business.analytics.AnalyticsFactory;
import com.torvibex.sharpsquare.features.AppMarketingManager;
import com.torvibex.sharpsquare.features.AppPurchaseFragment;
import com.torvibex.sharpsquare.features.AppTextProviderDelegate;
import com.torvibex.sharpsquare.features.settings.AppSettings;
import com.torvibex.sharpsquare.features.settings.UserSettings;

/**
 * Base of the app's MVP screens. initInjections builds what their presenters share: settings,
 * analytics, marketing, the permission and purchase fragments and the rate-us flow.
 */
public abstract class BaseMvpAppProActivity<M extends BaseModel, V extends BaseView, P extends BasePresenter>
        extends BaseMvpActivity<M, V, P> {

    /**
     * The extra under which the app's own screens pass the image Uri.
     */
    private static final String EXTRA_URI = "squaredroid_uri";

    protected AppSettings appSettings;
    protected UserSettings userSettings;
    protected AnalyticsFactory analyticsFactory;
    protected AppMarketingManager marketingManager;
    protected PermissionRequester permissionRequester;
    protected RegularAndPremiumUiHandler regularAndPremiumHandler;
    protected RateUsUseCase rateUsUseCase;

    /**
     * Subclasses call super first: their own injections and the create methods use these fields.
     */
    @Override
    public void initInjections() {
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.get();
        // Both settings objects share the one SharedPrefsHelper.
        appSettings = new AppSettings(prefsHelper);
        userSettings = new UserSettings(prefsHelper);
        analyticsFactory = new AnalyticsFactory(appSettings);
        marketingManager = new AppMarketingManager(appSettings);

        // Each fragment is added to this activity and kept as the interface the presenters use,
        // for permissions and for the regular or premium UI.
        permissionRequester = PermissionRequestFragment.newInstance().addTo(this);
        regularAndPremiumHandler = AppPurchaseFragment.newInstance().addTo(this);

        // The view and listener are set by the presenter when it binds its view.
        rateUsUseCase = new RateUsUseCase(new AppTextProviderDelegate(),
                marketingManager, analyticsFactory.getMainAnalytics());
    }

    protected Uri getUriFromIntent() {
        // Reads the intent the activity was started with; the overload below works for any other
        // intent too.
        return getUriFromIntent(getIntent());
    }

    /**
     * The app's own extra comes first; otherwise the stream of a SEND or the data of a VIEW.
     * Null when there is none of them.
     */
    protected Uri getUriFromIntent(Intent intent) {
        // Checked first, so an intent carrying this extra wins even when it is a SEND or a VIEW.
        Uri uri = intent.getParcelableExtra(EXTRA_URI);
        if (uri == null) {
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                // Only a single shared stream is read. Any other action, such as SEND_MULTIPLE,
                // leaves the Uri null.
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                uri = intent.getData();
            }
        }
        return uri;
    }
}
