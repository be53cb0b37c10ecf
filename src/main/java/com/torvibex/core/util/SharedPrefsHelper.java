package com.torvibex.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.torvibex.core.arch.CoreApplication;

import java.util.Set;

public class SharedPrefsHelper extends BaseUtil {

	private static SharedPrefsHelper sharedPrefsHelper;

	private final SharedPreferences sharedPreferences;
	private final Editor editor;


	/**
	 * Created lazily once per process. synchronized makes concurrent first calls share one
	 * instance.
	 */
	public static synchronized SharedPrefsHelper get() {
		if (sharedPrefsHelper == null) {
			sharedPrefsHelper = new SharedPrefsHelper(CoreApplication.get());
		}
		return sharedPrefsHelper;
	}


	@SuppressLint("CommitPrefEdits")
	private SharedPrefsHelper(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// One Editor is kept and shared by every write, so each change has to be committed before
		// it takes effect on disk.
		editor = sharedPreferences.edit();
	}


	public void delete(String key) {
		if (exists(key)) {
			// commit writes synchronously and blocks the calling thread until the write finishes.
			editor.remove(key).commit();
		}
	}


	/**
	 * Saves any primitive value to prefs
	 *
	 * @param key   preference key
	 * @param value Boolean, Integer, Float, Long, String or Set of Strings
	 */
	@SuppressWarnings("unchecked")
	public void save(String key, Object value) {
		// Commits a removal first, so saving over an existing key makes two commits.
		delete(key);

		if (value instanceof Boolean) {
			editor.putBoolean(key, (boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (int) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (long) value);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Set) {
			editor.putStringSet(key, (Set<String>) value);
		} else {
			// Also reached for null, since instanceof is false for null.
			throw new RuntimeException("Attempting to save non-primitive preference");
		}
		editor.commit();
	}


	/**
	 * Gets any primitive value from prefs
	 *
	 * @param key          preference key
	 * @param defaultValue value returned if there's no such entity
	 * @param <T>          supports 'boolean', 'int', 'float', 'long', 'String' and String set values
	 * @return stored value or default value if there's no such entity
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		// Returns the raw stored object, so T must match the stored type. An int value read with a
		// Long default throws ClassCastException where the caller assigns it.
		Object obj = sharedPreferences.getAll().get(key);
		return obj == null ? defaultValue : (T) obj;
	}


	public boolean exists(String key) {
		return sharedPreferences.contains(key);
	}

}
