/*
 * Turns billing results for two products, a premium SKU and a discounted premium SKU, into a
 * regular-or-premium decision for the listener. Status and price results are kept in static maps
 * shared by every instance. Once both SKUs have a status, the decision is posted through
 * mainThreadHandler. A purchase marks its SKU owned and reports whether the discounted one was
 * bought, and a debug switch lets buy confirm a purchase without billing.
 */
package com.torvibex.core.iap.fragment;

import com.torvibex.core.iap.RegularAndPremiumUiCallback;
import com.torvibex.core.iap.RegularAndPremiumUiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePremiumFragment extends BaseGooglePlayBillingFragment<RegularAndPremiumUiCallback>
        implements RegularAndPremiumUiCallback, RegularAndPremiumUiHandler {

    /**
     * These maps are static, so statuses and prices survive across fragment instances. On a later
     * resume both keys are already present, and each new status check posts a decision again.
     */
    private static Map<String, Boolean> premiumSkuStatusMap = new HashMap<>();
    private static Map<String, String> premiumSkuPriceMap = new HashMap<>();

    protected abstract boolean isOnFreePromotion();

    @Override
    public List<String> getAllSku() {
        List<String> skuList = new ArrayList<>();
        skuList.add(getPremiumSku());
        skuList.add(getDiscountedPremiumSku());
        return skuList;
    }

    @Override
    public void buy(String sku) {
        if (isDebugEnabled()) {
            onPurchaseConfirmed(sku);
        } else {
            super.buy(sku);
        }
    }

    @Override
    public void onInAppBillingServiceFailedToConnect() {
        // Without billing, a free promotion grants temporary premium; otherwise the user is
        // regular with buying disallowed.
        if (isOnFreePromotion()) {
            onPremiumUser(true);
        } else {
            onRegularUser(false);
        }
    }

    @Override
    public void onPurchaseStatusCheck(String sku, boolean purchased) {
        // In debug mode an entry that is already true is never overwritten, so a purchase
        // confirmed without billing stays in place even when a status check reports false.
        if (isDebugEnabled()) {
            if (premiumSkuStatusMap.get(sku) != null) {
                if (!premiumSkuStatusMap.get(sku)) {
                    premiumSkuStatusMap.put(sku, purchased);
                }
            } else {
                premiumSkuStatusMap.put(sku, purchased);
            }
        } else {
            premiumSkuStatusMap.put(sku, purchased);
        }

        // Nothing is decided until both SKUs are known. For example, a premium result that arrives
        // first leaves one key, and the discounted result completes the pair.
        if (areBothPremiumSkuChecked()) {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Owning either SKU takes priority over a promotion, and a promotion gives
                    // temporary premium. Only when neither applies is the user regular with buying
                    // allowed.
                    if (isPremium()) {
                        onPremiumUser(false);
                    } else if (isOnFreePromotion()) {
                        onPremiumUser(true);
                    } else {
                        onRegularUser(true);
                    }
                }
            });
        }
    }

    @Override
    public void onSkuDetailsReceived(String sku, String price) {
        premiumSkuPriceMap.put(sku, price);
    }

    @Override
    public void onPurchaseConfirmed(String sku) {
        premiumSkuStatusMap.put(sku, true);

        if (isPremiumSku(sku)) {
            // The flag is true only for the discounted SKU; for example, confirming
            // getPremiumSku() reports discounted as false.
            onPremiumPurchased(getDiscountedPremiumSku().equals(sku));
        }
    }

    @Override
    public void onRegularUser(boolean buyAllowed) {
        if (listener != null) {
            listener.onRegularUser(buyAllowed);
        }
    }

    @Override
    public void onPremiumUser(boolean temporal) {
        if (listener != null) {
            listener.onPremiumUser(temporal);
        }
    }

    @Override
    public void onPremiumPurchased(boolean discounted) {
        if (listener != null) {
            listener.onPremiumPurchased(discounted);
        }
        // After the listener hears of the purchase, the user is also reported as permanent
        // premium.
        onPremiumUser(false);
    }

    @Override
    public void buyPremium() {
        buy(getPremiumSku());
    }

    @Override
    public void buyDiscountedPremium() {
        buy(getDiscountedPremiumSku());
    }

    @Override
    public String getPremiumSkuPrice() {
        return premiumSkuPriceMap.get(getPremiumSku());
    }

    @Override
    public String getDiscountedPremiumSkuPrice() {
        return premiumSkuPriceMap.get(getDiscountedPremiumSku());
    }

    /**
     * Subclasses return true here so that buy confirms immediately and debug-confirmed statuses
     * are not reset by later checks.
     */
    protected boolean isDebugEnabled() {
        return false;
    }

    // ----------------------------------------------------------------------------
    // ------------------------------- PRIVATE ------------------------------------
    // ----------------------------------------------------------------------------
    private boolean isPremium() {
        return premiumSkuStatusMap.get(getPremiumSku()) || premiumSkuStatusMap.get(getDiscountedPremiumSku());
    }

    private boolean areBothPremiumSkuChecked() {
        return premiumSkuStatusMap.containsKey(getPremiumSku()) &&
                premiumSkuStatusMap.containsKey(getDiscountedPremiumSku());
    }


    private boolean isPremiumSku(String sku) {
        return getPremiumSku().equals(sku) || getDiscountedPremiumSku().equals(sku);
    }

}
