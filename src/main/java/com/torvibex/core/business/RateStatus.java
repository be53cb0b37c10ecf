/*
 * Rate-app answers, each tied to a fixed integer id so it can be stored and read back.
 */
package com.torvibex.core.business;

public enum RateStatus {

    NOT_ANSWERED(0),
    RATED(1),
    REFUSED_TO_RATE(2),
    DO_NOT_LIKE_APP(3);

    int id;

    RateStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Scans values in order; an unknown id such as 4 throws IllegalArgumentException instead of
     * returning null.
     */
    public static RateStatus fromId(int id) {
        for (RateStatus rateStatus : values()) {
            if (rateStatus.getId() == id) {
                return rateStatus;
            }
        }
        throw new IllegalArgumentException("Item with id=" + id + " not found");
    }

}
