/*
 * Shows one pro feature as a full pager page: the icon, the title and the detailed message. The
 * feature travels in the fragment arguments as a Serializable. It is read back once the view
 * exists, so the page can be rebuilt from its arguments alone.
 */
package com.torvibex.sharpsquare.features.purchase;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvibex.core.arch.ui.fragment.BaseFragment;
import com.torvibex.sharpsquare.R;

public class PurchaseProFeatureFragment extends BaseFragment {

    private static final String BUNDLE_FEATURE = "feature";

    /**
     * Create pages only through this factory; a fragment made any other way has no feature
     * argument and fails in onViewCreated.
     */
    public static PurchaseProFeatureFragment newInstance(ProFeature feature) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_FEATURE, feature);

        PurchaseProFeatureFragment fragment = new PurchaseProFeatureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_pro_feature_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView icon = findViewById(view, R.id.icon);
        TextView title = findViewById(view, R.id.title);
        TextView description = findViewById(view, R.id.message);

        // A missing feature is a programming error, so it fails fast instead of showing an empty
        // page.
        ProFeature feature = (ProFeature) getArguments().getSerializable(BUNDLE_FEATURE);
        if (feature == null) {
            throw new IllegalArgumentException("ProFeature was not passed!");
        }

        icon.setImageDrawable(getDrawable(feature.getIconRes()));
        // A nonzero id wins; with zero the plain string is used, which covers features built from
        // formatted price text.
        if (feature.getTextRes() != 0) {
            title.setText(feature.getTextRes());
        } else {
            title.setText(feature.getText());
        }

        // Same fallback as the title. A feature built with only an icon and title id has message
        // id zero and a null message, so the description shows no text.
        if (feature.getMessageRes() != 0) {
            description.setText(feature.getMessageRes());
        } else {
            description.setText(feature.getMessage());
        }
    }

    /**
     * Loads through AppCompatDrawableManager with the host activity as context, which is attached
     * while the view is being set up.
     */
    private Drawable getDrawable(int id) {
        return AppCompatDrawableManager.get().getDrawable(getActivity(), id);
    }
}
