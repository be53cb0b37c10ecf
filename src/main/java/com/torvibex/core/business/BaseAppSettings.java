/*
 * Keeps a preferences helper for subclasses and resolves setting keys to their stored names
 * through two static maps shared by every instance.
 */
package com.torvibex.core.business;

import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.Strings;

import java.util.HashMap;
import java.util.Map;

public class BaseAppSettings {

    protected static final Map<Key, String> prefsKeyStringMap = new HashMap<>();
    protected static final Map<Key, Integer> prefsKeyIntegerMap = new HashMap<>();

    /**
     * An integer entry wins and is turned into text through Strings.getString; a key found in
     * neither map yields null.
     */
    public static String getKey(Key key) {
        return prefsKeyIntegerMap.containsKey(key)
                ? Strings.getString(prefsKeyIntegerMap.get(key))
                : prefsKeyStringMap.get(key);
    }

    protected SharedPrefsHelper prefsHelper;

    public BaseAppSettings(SharedPrefsHelper prefsHelper) {
        this.prefsHelper = prefsHelper;
    }

    public interface Key {
    }

}
