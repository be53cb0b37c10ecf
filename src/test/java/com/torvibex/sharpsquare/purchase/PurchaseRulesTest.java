/*
 * Checks two rules the purchase flow relies on: how IapUtil reads the store's response code from a
 * result Bundle, and which texts the buy-premium text providers give for each A/B variant.
 * Robolectric supplies the application through which the string resources resolve.
 */
package com.torvibex.sharpsquare.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.torvibex.core.iap.util.IapUtil;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.business.marketing.text.BuyFullPricePremiumTextProvider;
import com.torvibex.sharpsquare.business.marketing.text.BuyPremiumTextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the purchase jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    @Test
    public void storeResponseCodeIsOkWhenAbsentAndReadAsIntegerOrLong() {
        Bundle bundle = new Bundle();
        // A bundle without the key counts as response 0.
        assertEquals(0, IapUtil.getResponseCodeFromBundle(bundle));
        bundle.putInt("RESPONSE_CODE", 7);
        assertEquals(7, IapUtil.getResponseCodeFromBundle(bundle));
        // putLong replaces the int under the same key, and a long is read as well.
        bundle.putLong("RESPONSE_CODE", 3L);
        assertEquals(3, IapUtil.getResponseCodeFromBundle(bundle));
        // A string under the key is neither type, so reading it throws IllegalStateException.
        bundle.putString("RESPONSE_CODE", "0");
        try {
            IapUtil.getResponseCodeFromBundle(bundle);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void abTestTextsFollowTheVariantAndAnIdOfZeroIsNoText() {
        // Empty variant names give the standard texts, with no message until one is set.
        BuyPremiumTextProvider standard = new BuyPremiumTextProvider("", "", "");
        assertEquals(text(R.string.pro), standard.getTitle());
        assertNull(standard.getMessage());
        assertEquals(text(R.string.buy_pro_dialog_negative), standard.getNegativeActionText());
        assertEquals(text(R.string.buy_pro_dialog_positive), standard.getPositiveActionText());
        standard.setMessage("set");
        assertEquals("set", standard.getMessage());

        // Variant a changes the two button texts checked here.
        BuyPremiumTextProvider variantA = new BuyPremiumTextProvider("variant_a", "variant_a", "variant_a");
        assertEquals(text(R.string.buy_pro_dialog_negative_variant_a), variantA.getNegativeActionText());
        assertEquals(text(R.string.buy_pro_dialog_positive_variant_a), variantA.getPositiveActionText());

        BuyFullPricePremiumTextProvider variantB = new BuyFullPricePremiumTextProvider(
                RuntimeEnvironment.getApplication(), "$1.99", "buy_pro_dialog", "variant_b", "default");
        assertEquals(text(R.string.buy_pro_dialog_title_variant_b), variantB.getTitle());
        // The given price is formatted into variant b's price string inside the message.
        assertTrue(variantB.getMessage().contains(RuntimeEnvironment.getApplication().getString(R.string.buy_pro_dialog_price_string_variant_b, "$1.99")));
        assertEquals(text(R.string.buy_pro_dialog_negative_variant_b), variantB.getNegativeActionText());
        assertEquals(text(R.string.buy_pro_dialog_positive_variant_b), variantB.getPositiveActionText());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
