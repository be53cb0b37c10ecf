/*
 * Base class that turns slider progress into display text. Subclasses supply format(int, char),
 * and the public overloads decide whether progress first goes through the held transformer, then
 * pass the result along with the stored suffix character.
 */
package com.torvibex.sharpsquare.business.model.transform;

import java.io.Serializable;

public abstract class ProgressToValueFormatter implements Serializable {

    private char character;
    private ProgressToValueTransformer transformer;

    public ProgressToValueFormatter(char character, ProgressToValueTransformer transformer) {
        this.character = character;
        this.transformer = transformer;
    }

    public String format(int progress) {
        return format(progress, false);
    }

    /**
     * When transform is true, the subclass gets the transformer's value instead of the raw
     * progress; format(int) always passes the raw progress.
     */
    public String format(int progress, boolean transform) {
        return format(transform ? transformer.progressToValue(progress) : progress, character);
    }

    public ProgressToValueTransformer getTransformer() {
        return transformer;
    }

    protected abstract String format(int progress, char character);

}
