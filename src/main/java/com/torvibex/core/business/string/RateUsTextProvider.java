/*
 * Supplies the dialog texts for the first, positive and negative rate-us stages.
 */
package com.torvibex.core.business.string;

public interface RateUsTextProvider {
    DialogTextProvider getRateUsStageOneProvider();

    DialogTextProvider getRateUsStagePositiveProvider();

    DialogTextProvider getRateUsStageNegativeProvider();
}
