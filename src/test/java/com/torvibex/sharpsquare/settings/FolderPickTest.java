/*
 * Robolectric tests of the folder picker: listing, entering and leaving folders, refusing a folder
 * that cannot take files, and closing when external storage is not mounted. Each test starts
 * FilePickActivity with the start-folder extra from pickIn, after storage() has marked external
 * storage as mounted, and names() reads the shown entries back from the picker's ListView.
 */
package com.torvibex.sharpsquare.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.torvibex.sharpsquare.AppHost;
import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.features.settings.folderpick.FilePickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FolderPickTest {

    @Before
    public void storage() {
        // This runs before each test; the unmounted test sets a different state afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The intent the settings screen sends for a pick that starts in the folder. */
    private static Intent pickIn(File folder) {
        return new Intent(RuntimeEnvironment.getApplication(), FilePickActivity.class)
                .putExtra(FilePickActivity.EXTRA_FOLDER_TO_START, folder.getPath());
    }

    private static List<String> names(AppCompatActivity picker) {
        ListView list = picker.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // Entries are read through the adapter count rather than child views, so rows scrolled out
        // of view still count.
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((File) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /**
     * In home only the visible folders a and b are listed, skipping .hidden and photo.jpg; tapping
     * a enters it and titles the bar "a", back returns to home, and enough further backs close the
     * picker with the app name as its title.
     */
    @Test
    public void listsVisibleFoldersEntersOnTapAndBackGoesUpThenClosesAtRoot() throws Exception {
        File home = new File(RuntimeEnvironment.getApplication().getCacheDir(), "home");
        assertTrue(new File(home, "b").mkdirs() && new File(home, "a/inner").mkdirs() && new File(home, ".hidden").mkdirs());
        assertTrue(new File(home, "photo.jpg").createNewFile());
        AppCompatActivity picker = AppHost.start(pickIn(home));
        assertEquals(Arrays.asList("a", "b"), names(picker));

        shadowOf((ListView) picker.findViewById(android.R.id.list)).performItemClick(0);
        assertEquals(Arrays.asList("inner"), names(picker));
        assertEquals("a", picker.getSupportActionBar().getTitle());
        picker.onBackPressed();
        assertEquals(Arrays.asList("a", "b"), names(picker));
        assertEquals("home", picker.getSupportActionBar().getTitle());

        // One back per path level, from home up through getParentFile until null, is enough to
        // climb past the root and close.
        for (File up = home; up != null; up = up.getParentFile()) {
            picker.onBackPressed();
        }
        assertTrue(picker.isFinishing());
        assertEquals(picker.getString(R.string.app_name), picker.getSupportActionBar().getTitle());
    }

    /**
     * The test expects /proc to refuse new files, so pick_folder must show the toast and keep the
     * picker open.
     */
    @Test
    public void pickingAFolderThatTakesNoFilesToastsAndStays() throws Exception {
        AppCompatActivity picker = AppHost.start(pickIn(new File("/proc")));
        shadowOf(picker).clickMenuItem(R.id.pick_folder);
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.error_message_cant_create_files_in_folder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withStorageUnmountedToastsAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // finish() in onCreate: the system goes on to onDestroy, not to onStart/onResume
        FilePickActivity picker = Robolectric.buildActivity(FilePickActivity.class,
                pickIn(RuntimeEnvironment.getApplication().getCacheDir())).create().get();
        assertTrue(picker.isFinishing());
        assertEquals(picker.getString(R.string.error_message_storage_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
