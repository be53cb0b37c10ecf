/*
 * Serializable settings that carry one color int, fixed at construction because there is no
 * setter.
 */
package com.torvibex.sharpsquare.business.model.drawersettings;

public class ColorDrawerSettings implements DrawerSettings {

    private int color;

    public ColorDrawerSettings(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
