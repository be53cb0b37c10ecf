/*
 * Shared string constants naming the default and variant values an A/B test can take.
 */
package com.torvibex.core.business;

public interface ABTests {

    String VALUE_DEFAULT = "default";
    String VALUE_VARIANT_A = "variant_a";
    String VALUE_VARIANT_B = "variant_b";
    String VALUE_VARIANT_C = "variant_c";
    String VALUE_HALF = "variant_half";

}
