/*
 * Binds the buy-pro layout and forwards buy, close and page-selection events to the presenter.
 * Features are shown either as inflated rows in a container or in a ViewPager with a page
 * indicator, and the other mode's container is hidden. A page transformer fades and shrinks a page
 * as it leaves to the right. This screen shows no ads and no buy animation, so those base hooks
 * return null or do nothing.
 */
package com.torvibex.sharpsquare.features.purchase;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.AppViewDelegate;

import java.util.List;

public class PurchaseProView
        extends AppViewDelegate<PurchaseProActivity, PurchaseProMvpContract.Presenter>
        implements PurchaseProMvpContract.View {

    /**
     * Scale of a page at the far right edge; a page shrinks from 1.0 toward this value as it moves
     * away.
     */
    private static final float MIN_SCALE_DEPTH = 0.75f;

    private TextView title;
    private Button buyButton;

    private ViewGroup featuresContainer;

    private ViewGroup featureViewPagerContainer;
    private ViewPager featureViewPager;
    private ExtensiblePageIndicator featureViewPagerIndicator;

    public PurchaseProView(PurchaseProActivity activity) {
        super(activity);

        setContentView(R.layout.activity_purchase_pro);

        title = findViewById(R.id.title);
        buyButton = findViewById(R.id.buy_button);

        featuresContainer = findViewById(R.id.features_container);

        featureViewPagerContainer = findViewById(R.id.view_pager_container);
        featureViewPager = findViewById(R.id.view_pager);
        featureViewPagerIndicator = findViewById(R.id.flexible_indicator);

        // Depth transformation: only a page moving off to the right fades, shrinks and stays in place
        featureViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                float alpha = 1.0f;
                float scale = 1.0f;
                float translationX = 0.0f;

                float absPosition = Math.abs(position);
                // Only pages between the center and one page to the right change; all others are
                // reset to full size, opacity and offset. At position 0.5: alpha 0.5, scale 0.75 +
                // 0.5 × 0.25 = 0.875, translationX = −0.5 × width, which cancels the pager's own
                // slide so the page stays in place.
                if (position > 0.0f && position < 1.0f) {
                    alpha = 1.0f - position;
                    scale = MIN_SCALE_DEPTH + (1.0f - absPosition) * (1.0f - MIN_SCALE_DEPTH);
                    translationX = view.getWidth() * -position;
                }

                view.setAlpha(alpha);
                view.setTranslationX(translationX);
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBuyClick();
            }
        });

        featureViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for each page selection, which the presenter counts as a scroll.
                presenter.onFeatureScrolled(position);
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCloseClick();
            }
        });
    }

    @Override
    public void showBuyPremiumAnimation(boolean shouldAnimate) {
        //do nothing
    }

    @Override
    protected AdView getAdBannerView() {
        return null;
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return null;
    }

    @Override
    protected NativeExpressAdView getNativeAdView() {
        return null;
    }

    @Override
    protected ViewGroup getNativeAdContainer() {
        return null;
    }

    @Override
    public View getViewForSnackbar() {
        return findViewById(R.id.root);
    }

    @Override
    public void setBuyButtonText(String text) {
        buyButton.setText(text);
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void setProFeatures(List<ProFeature> features, boolean showFeaturesInList) {
        // In list mode the pager container is hidden; in pager mode it is shown.
        showView(featureViewPagerContainer, !showFeaturesInList);
        if (showFeaturesInList) {
            // Old rows are cleared first, so a second call, such as after the view is bound again,
            // does not add duplicate rows.
            featuresContainer.removeAllViews();
            for (ProFeature feature : features) {
                featuresContainer.addView(createViewWithFeature(feature));
            }
        } else {
            // The adapter uses the activity's support fragment manager, so pages are
            // activity-level fragments.
            PurchaseProFeatureAdapter adapter = new PurchaseProFeatureAdapter(getSupportFragmentManager(), features);

            featureViewPager.setAdapter(adapter);
            // The indicator is bound only after the adapter is set, so it sees the page count.
            featureViewPagerIndicator.initViewPager(featureViewPager);
        }
    }

    /**
     * List rows show only the icon and the title; the detailed message is shown only on pager
     * pages.
     */
    private View createViewWithFeature(ProFeature feature) {
        View view = LayoutInflater.from(activity())
                .inflate(R.layout.item_purchase_pro_feature, featuresContainer, false);

        ((ImageView) findViewById(view, R.id.icon)).setImageResource(feature.getIconRes());

        TextView title = findViewById(view, R.id.title);
        // The test here is reversed from the fragment's, but the rule is the same: the string is
        // used only when no title resource id is set.
        if (feature.getTextRes() == 0) {
            title.setText(feature.getText());
        } else {
            title.setText(feature.getTextRes());
        }

        return view;
    }
}
