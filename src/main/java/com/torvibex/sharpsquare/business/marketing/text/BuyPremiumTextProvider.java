/*
 * Chooses the string resources for the premium purchase dialog by A/B test variant. The superclass
 * receives the variant, test name and log tag and calls these per-text hooks with a variant
 * string.
 */
package com.torvibex.sharpsquare.business.marketing.text;

import com.torvibex.core.business.string.AbTestTextProvider;
import com.torvibex.sharpsquare.R;

public class BuyPremiumTextProvider extends AbTestTextProvider {

  public BuyPremiumTextProvider(String variant, String testName, String logTag) {
    super(variant, testName, logTag);
  }

  /**
   * The title is the same for every variant.
   */
  @Override protected int getTitle(String variant) {
    return R.string.pro;
  }

  @Override protected int getMessage(String variant) {
    return 0;
  }

  /**
   * Unknown variants keep the default text, while a null variant throws NullPointerException from
   * the string switch.
   */
  @Override protected int getNegativeButtonText(String variant) {
    int value = R.string.buy_pro_dialog_negative;
    switch (variant) {
      case "variant_a":
        value = R.string.buy_pro_dialog_negative_variant_a;
        break;
      case "variant_b":
        value = R.string.buy_pro_dialog_negative_variant_b;
        break;
      case "variant_c":
        value = R.string.buy_pro_dialog_negative_variant_c;
        break;
    }
    return value;
  }

  /**
   * Mirrors the negative-button mapping: variants a, b and c get their own text, and anything else
   * gets the default.
   */
  @Override protected int getPositiveButtonText(String variant) {
    int value = R.string.buy_pro_dialog_positive;
    switch (variant) {
      case "variant_a":
        value = R.string.buy_pro_dialog_positive_variant_a;
        break;
      case "variant_b":
        value = R.string.buy_pro_dialog_positive_variant_b;
        break;
      case "variant_c":
        value = R.string.buy_pro_dialog_positive_variant_c;
        break;
    }
    return value;
  }
}
