/*
 * Wraps one raw EXIF string and parses it when asked.
 */
package com.torvibex.core.image.exif;

/**
 * The value of one EXIF tag as read from an image.
 */
public class ExifTag {

    private final String value;

    public ExifTag(String value) {
        this.value = value;
    }

    /**
     * The value as a number, or the default when it is missing or not a number.
     */
    public int getValueAsInt(int defaultValue) {
        try {
            // trim lets values with surrounding spaces parse; a null value throws
            // NullPointerException, which is caught and turned into the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }
}
