/*
 * Chooses a buy-premium dialog's title, message and button texts by A/B test variant and puts a
 * price into the message. The superclass receives the test name, variant and default variant and
 * relies on the overridden lookups for resource ids. The constructor then builds the message
 * itself from a variant-specific price string.
 */
package com.torvibex.sharpsquare.business.marketing.text;

import android.content.Context;

import com.torvibex.core.business.string.AbTestTextProvider;
import com.torvibex.sharpsquare.R;

public class BuyFullPricePremiumTextProvider extends AbTestTextProvider {

    public BuyFullPricePremiumTextProvider(Context context, String price, String testName, String variant, String defaultVariant) {
        super(context, testName, variant, defaultVariant);
        // Formats price into this variant's price template; for example, variant "variant_b" with
        // price "$2.99" gives buy_pro_dialog_price_string_variant_b filled with "$2.99".
        final String priceString = getString(getPriceString(variant), price);
        // The message template is picked by EMPTY rather than by variant, the price text from
        // above is inserted into it, and setMessage replaces any message held until now.
        setMessage(getString(getMessage(EMPTY), priceString));
    }

    @Override
    protected int getTitle(String variant) {
        // Switching on a String throws NullPointerException for a null variant; any unknown name
        // falls to the base resource, like the explicit "default".
        switch (variant) {

            case "variant_a":
                return R.string.buy_pro_dialog_title_variant_a;

            case "variant_b":
                return R.string.buy_pro_dialog_title_variant_b;

            case "variant_c":
                return R.string.buy_pro_dialog_title_variant_c;

            case "default":
            default:
                return R.string.buy_pro_dialog_title;
        }
    }

    @Override
    protected int getMessage(String variant) {
        switch (variant) {

            case "variant_a":
                return R.string.buy_pro_dialog_message_variant_a;

            case "variant_b":
                return R.string.buy_pro_dialog_message_variant_b;

            case "variant_c":
                return R.string.buy_pro_dialog_message_variant_c;

            case "default":
            default:
                return R.string.buy_pro_dialog_message;
        }
    }

    @Override
    protected int getNegativeButtonText(String variant) {
        switch (variant) {

            case "variant_a":
                return R.string.buy_pro_dialog_negative_variant_a;

            case "variant_b":
                return R.string.buy_pro_dialog_negative_variant_b;

            case "variant_c":
                return R.string.buy_pro_dialog_negative_variant_c;

            case "default":
            default:
                return R.string.buy_pro_dialog_negative;
        }
    }

    @Override
    protected int getPositiveButtonText(String variant) {
        switch (variant) {

            case "variant_a":
                return R.string.buy_pro_dialog_positive_variant_a;

            case "variant_b":
                return R.string.buy_pro_dialog_positive_variant_b;

            case "variant_c":
                return R.string.buy_pro_dialog_positive_variant_c;

            case "default":
            default:
                return R.string.buy_pro_dialog_positive;
        }
    }

    /**
     * Only the constructor uses this, so it is private rather than an override; it follows the
     * same variant-to-resource scheme as the four other lookups.
     */
    private int getPriceString(String variant) {
        switch (variant) {

            case "variant_a":
                return R.string.buy_pro_dialog_price_string_variant_a;

            case "variant_b":
                return R.string.buy_pro_dialog_price_string_variant_b;

            case "variant_c":
                return R.string.buy_pro_dialog_price_string_variant_c;

            case "default":
            default:
                return R.string.buy_pro_dialog_price_string;
        }
    }
}
