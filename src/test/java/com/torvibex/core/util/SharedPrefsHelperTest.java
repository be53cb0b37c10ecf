/*
 * Robolectric tests of SharedPrefsHelper. Every supported type reads back as saved, and a later
 * save under the same key replaces the earlier one whatever its type. Missing keys give the
 * default, delete removes a key, and unsupported values throw.
 */
package com.torvibex.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsHelperTest {

    private final SharedPrefsHelper prefs = SharedPrefsHelper.get();

    @Test
    public void eachTypeComesBackAsSaved() {
        prefs.save("flag", true);
        prefs.save("count", 3);
        // The value is beyond int range, so a long stored or read as an int would come back
        // changed.
        prefs.save("time", 5_000_000_000L);
        prefs.save("ratio", 1.5f);
        prefs.save("folder", "/sdcard/Pictures/");
        prefs.save("apps", Collections.singleton("com.example"));

        assertTrue(prefs.get("flag", false));
        assertEquals(3, (int) prefs.get("count", 0));
        assertEquals(5_000_000_000L, (long) prefs.get("time", 0L));
        // A delta of 0 makes the float comparison exact.
        assertEquals(1.5f, prefs.get("ratio", 0f), 0f);
        assertEquals("/sdcard/Pictures/", prefs.get("folder", ""));
        assertEquals(Collections.singleton("com.example"), prefs.get("apps", Collections.<String>emptySet()));
    }

    @Test
    public void aNewValueReplacesTheOldOneEvenOfAnotherType() {
        prefs.save("key", 1);
        prefs.save("key", "one");

        // Read with a String default, the key holds "one", not the earlier int.
        assertEquals("one", prefs.get("key", ""));
    }

    @Test
    public void missingKeysGiveTheDefaultAndDeleteRemoves() {
        assertEquals("none", prefs.get("missing", "none"));

        prefs.save("gone", 1);
        prefs.delete("gone");
        assertFalse(prefs.exists("gone"));
    }

    @Test
    public void onlyPrimitiveValuesAreSaved() {
        assertThrows(RuntimeException.class, () -> prefs.save("bad", new Object()));
        // A null set throws too, not only an Object that is no supported type.
        assertThrows(RuntimeException.class, () -> prefs.save("bad", (Set<String>) null));
    }
}
