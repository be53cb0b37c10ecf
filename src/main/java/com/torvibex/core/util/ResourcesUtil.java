/*
 * Returns a color for a resource id through the app field from BaseUtil, using the deprecated,
 * theme-less Resources.getColor.
 */
package com.torvibex.core.util;

@SuppressWarnings("deprecation")
public class ResourcesUtil extends BaseUtil {

    public static int getColor(int id) {
        return app.getResources().getColor(id);
    }

}
