/*
 * Builds the drawer that matches a settings object's runtime class and records the latest settings
 * per type in a static map, so getDrawerByType can rebuild a drawer from them later. The map is
 * shared by all callers and is written only in createDrawer.
 */
package com.torvibex.sharpsquare.features.edit.background.drawer;

import com.torvibex.sharpsquare.business.model.drawersettings.BlurDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.ColorDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.CropDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.DrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.GradientDrawerSettings;
import com.torvibex.sharpsquare.business.model.drawersettings.StretchedDrawerSettings;

import java.util.HashMap;
import java.util.Map;

public class DrawerFactory {

    private static Map<Type, DrawerSettings> drawerSettingsMap = new HashMap<>();

    /**
     * Settings of no listed class, including null, give a SimpleDrawer and are not recorded. The
     * stretch and crop drawers get fresh default settings, while the map keeps the ones passed in.
     * The cast to D is unchecked, so asking for the wrong drawer type fails only where the result
     * is used.
     */
    public static <S extends DrawerSettings, D extends BaseDrawer<S>> D createDrawer(S settings) {
        BaseDrawer baseDrawer = null;

        if (settings instanceof BlurDrawerSettings) {
            drawerSettingsMap.put(Type.BLUR, settings);

            baseDrawer = new BlurDrawer((BlurDrawerSettings) settings);
        } else if (settings instanceof ColorDrawerSettings) {
            drawerSettingsMap.put(Type.COLOR, settings);

            baseDrawer = new ColorDrawer((ColorDrawerSettings) settings);
        } else if (settings instanceof GradientDrawerSettings) {
            drawerSettingsMap.put(Type.GRADIENT, settings);

            baseDrawer = new GradientDrawer((GradientDrawerSettings) settings);
        } else if (settings instanceof StretchedDrawerSettings) {
            drawerSettingsMap.put(Type.STRETCH, settings);

            baseDrawer = new StretchedDrawer();
        } else if (settings instanceof CropDrawerSettings) {
            drawerSettingsMap.put(Type.CROP, settings);

            baseDrawer = new CropDrawer();
        } else {
            baseDrawer = new SimpleDrawer(settings);
        }

        return (D) baseDrawer;
    }


    /**
     * If no settings of that type were recorded, null reaches createDrawer and a SimpleDrawer
     * comes back.
     */
    public static <D extends BaseDrawer<?>> D getDrawerByType(Type type) {
        return (D) createDrawer(getSettingsByType(type));
    }


    public static <S extends DrawerSettings> S getSettingsByType(Type type) {
        return (S) drawerSettingsMap.get(type);
    }


    public enum Type {
        SIMPLE, COLOR, GRADIENT, BLUR, STRETCH, CROP
    }


}
