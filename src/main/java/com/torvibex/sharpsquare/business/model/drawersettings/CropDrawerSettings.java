/*
 * Marker settings type with no fields, so only its class carries meaning.
 */
package com.torvibex.sharpsquare.business.model.drawersettings;

public class CropDrawerSettings implements DrawerSettings {
}
