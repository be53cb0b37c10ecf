/*
 * Hosts the buy-pro screen and records where the user came from, taking it from the launch intent
 * or, after recreation, from saved state. It wires the base MVP pieces by building a
 * PurchaseProView and a PurchaseProPresenter. A remote config value decides whether features
 * appear as a list or as a swipeable pager. On a fresh start only, it logs a start event and bumps
 * the stored screen view count.
 */
package com.torvibex.sharpsquare.features.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvibex.core.arch.mvp.model.EmptyModel;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.sharpsquare.base.BaseMvpAppProActivity;
import com.torvibex.sharpsquare.business.analytics.AnalyticsFactory;
import com.torvibex.sharpsquare.features.AppTextProviderDelegate;
import com.torvibex.sharpsquare.features.settings.AppSettings;

import java.util.HashMap;
import java.util.Map;

public class PurchaseProActivity
        extends BaseMvpAppProActivity<EmptyModel, PurchaseProMvpContract.View, PurchaseProMvpContract.Presenter> {

    /**
     * One key is used for both the intent extra and the saved-state entry, so both paths read the
     * same value.
     */
    private static final String BUNDLE_WHERE_USER_COME_FROM =
            "where_user_come_from";
    public static final int REQUEST_CODE_DEFAULT = 621;

    private String whereComeFrom;

    public static void startForResult(Activity activity, String whereUserComeFrom) {
        startForResult(activity, whereUserComeFrom, REQUEST_CODE_DEFAULT);
    }

    public static void startForResult(Fragment fragment, String whereUserComeFrom) {
        startForResult(fragment, whereUserComeFrom, REQUEST_CODE_DEFAULT);
    }

    /**
     * The caller gets the result back in its onActivityResult under requestCode. The shorter
     * overloads pass REQUEST_CODE_DEFAULT.
     */
    public static void startForResult(Activity activity, String whereUserComeFrom, int requestCode) {
        Intent intent = new Intent(activity, PurchaseProActivity.class);
        intent.putExtra(BUNDLE_WHERE_USER_COME_FROM, whereUserComeFrom);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, String whereUserComeFrom, int requestCode) {
        // The intent is built from the fragment's host activity, but the fragment itself starts it
        // so the result goes back to the fragment.
        Intent intent = new Intent(fragment.getActivity(), PurchaseProActivity.class);
        intent.putExtra(BUNDLE_WHERE_USER_COME_FROM, whereUserComeFrom);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // whereComeFrom is filled before super.onCreate so the value is ready for createPresenter,
        // which hands it to the presenter.
        if (savedInstanceState == null) {
            whereComeFrom = getIntent().getStringExtra(BUNDLE_WHERE_USER_COME_FROM);
        } else {
            whereComeFrom = savedInstanceState.getString(BUNDLE_WHERE_USER_COME_FROM);
        }

        super.onCreate(savedInstanceState);

        // Skipped on recreation, such as after a rotation, so one visit logs one start event and
        // adds one to the view count.
        if (savedInstanceState == null) {
            Map<String, String> values = new HashMap<>();
            values.put("user_come_from", whereComeFrom);
            new AnalyticsFactory(new AppSettings(SharedPrefsHelper.get())).getPurchaseProAnalytics()
                    .trackEvent("start", values);

            // appSettings here is the base class field, not the AppSettings instance built just
            // above for analytics.
            appSettings.increasePurchaseProScreenViewCount();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_WHERE_USER_COME_FROM, whereComeFrom);
    }

    @Override
    public EmptyModel createModel() {
        return null;
    }

    @Override
    public PurchaseProMvpContract.View createView() {
        return new PurchaseProView(this);
    }

    @Override
    public PurchaseProMvpContract.Presenter createPresenter() {
        // The fetched variant name is stored as a user property, so purchases can be split by
        // which layout the user saw.
        String name = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("ab_pro_appearance");
        analyticsFactory.getMainAnalytics().setUserProperty("ab_pro_appearance", name);

        // Only the exact value "variant_half" selects the list layout; any other value, including
        // an empty or missing one, falls back to the feature pager.
        boolean showFeaturesInList = "variant_half".equals(name);

        return new PurchaseProPresenter(
                permissionRequester,
                regularAndPremiumHandler,
                new AppTextProviderDelegate(),
                analyticsFactory.getPurchaseProAnalytics(),
                marketingManager,
                appSettings,
                rateUsUseCase,
                whereComeFrom,
                showFeaturesInList);
    }
}
