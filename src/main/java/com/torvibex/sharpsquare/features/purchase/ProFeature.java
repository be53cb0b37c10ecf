/*
 * Holds one pro feature for display: an icon resource plus a title and message, given either as
 * string resource ids or as ready strings. The two constructor families fill one form or the
 * other. The page fragment and the list row test a resource id against zero and fall back to the
 * plain string, so an unset id must stay zero.
 */
package com.torvibex.sharpsquare.features.purchase;

import java.io.Serializable;

public class ProFeature implements Serializable {

    private String text;
    private int textRes;
    private String message;
    private int messageRes;
    private int iconRes;

    public ProFeature(int iconRes, int textRes) {
        // Passing zero as the message id marks it as absent, so readers fall back to the message
        // string, which is null here.
        this(iconRes, textRes, 0);
    }

    public ProFeature(int iconRes, int textRes, int messageRes) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.messageRes = messageRes;
    }

    public ProFeature(int iconRes, String text, String message) {
        this.iconRes = iconRes;
        this.text = text;
        this.message = message;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public int getMessageRes() {
        return messageRes;
    }

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }
}
