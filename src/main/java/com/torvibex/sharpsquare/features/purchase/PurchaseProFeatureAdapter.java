/*
 * Feeds the feature pager. Each page is a new fragment built from the feature at that position,
 * and the page count is the list size, so the list passed in sets both the order and the number of
 * pages.
 */
package com.torvibex.sharpsquare.features.purchase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PurchaseProFeatureAdapter extends FragmentPagerAdapter {

    private List<ProFeature> features;

    public PurchaseProFeatureAdapter(FragmentManager fm, List<ProFeature> features) {
        super(fm);
        this.features = features;
    }

    @Override
    public Fragment getItem(int position) {
        return PurchaseProFeatureFragment.newInstance(features.get(position));
    }

    @Override
    public int getCount() {
        return features.size();
    }
}
