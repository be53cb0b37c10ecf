/*
 * Empty marker interface; because it extends Serializable, every settings class that implements it
 * is serializable.
 */
package com.torvibex.sharpsquare.business.model.drawersettings;

import java.io.Serializable;

public interface DrawerSettings extends Serializable {
}
