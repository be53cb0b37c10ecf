/*
 * Supplies the fixed texts of a dialog that appears once premium is bought and asks the user to
 * rate. The title and negative button share resources with the invite-asking provider; only the
 * message and positive text differ.
 */
package com.torvibex.sharpsquare.business.marketing.text;

import android.content.Context;

import com.torvibex.core.business.string.TitleMessageNegPosTextProviderDelegate;
import com.torvibex.sharpsquare.R;

public class PremiumPurchasedAskForRateTextProvider
        extends TitleMessageNegPosTextProviderDelegate {

    public PremiumPurchasedAskForRateTextProvider(Context context) {
        super(
                context,
                R.string.pro_purchased_title,
                R.string.pro_purchased_ask_for_rate_message,
                R.string.pro_purchased_negative,
                R.string.pro_purchased_ask_for_rate_positive
        );
    }
}
