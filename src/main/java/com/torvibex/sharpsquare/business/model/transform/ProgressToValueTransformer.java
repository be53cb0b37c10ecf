/*
 * Two-way mapping between slider progress and a stored value; implementations are serializable.
 */
package com.torvibex.sharpsquare.business.model.transform;

import java.io.Serializable;

public interface ProgressToValueTransformer extends Serializable {

    int progressToValue(int progress);
    int valueToProgress(int value);

}
