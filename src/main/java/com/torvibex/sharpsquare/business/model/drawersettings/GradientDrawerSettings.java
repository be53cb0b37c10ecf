/*
 * Serializable gradient settings: two colors plus an angle that rotateGradient steps in quarter
 * turns, and two helpers that derive from that angle whether the gradient is turned or reversed.
 */
package com.torvibex.sharpsquare.business.model.drawersettings;

public class GradientDrawerSettings implements DrawerSettings {

    private int startColor;
    private int endColor;
    private int angle;

    /**
     * The angle keeps its default of 0 here.
     */
    public GradientDrawerSettings(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    public GradientDrawerSettings(int startColor, int endColor, int angle) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.angle = angle;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getAngle() {
        return angle;
    }

    public boolean isGradientTurned() {
        return angle == 90 || angle == 270;
    }

    /**
     * True for 90 and 180, false for 0 and 270.
     */
    public boolean isGradientReversed() {
        return angle == 180 || angle == 90;
    }

    /**
     * Cycles 0 → 90 → 180 → 270 → 0, and any value at or above 270 resets to 0.
     */
    public void rotateGradient() {
        if (angle < 270) {
            angle += 90;
        } else {
            angle = 0;
        }
    }

}
