/*
 * Screen for choosing a writable folder and returning it to the calling fragment. startForResult
 * passes an optional start folder. onCreate resolves a home folder from that folder, from the
 * stored "saveFolder" preference, or from "/", and shows its subfolders through
 * FileExploringAdapter, whose navigation callback sets the action bar title, icon and up arrow.
 * The pick menu item answers with RESULT_OK and the folder path, while Back and the up arrow climb
 * one level and close the screen only at the root. Without mounted storage it shows a toast and
 * finishes.
 */
package com.torvibex.sharpsquare.features.settings.folderpick;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.core.arch.ui.BaseActivity;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.StorageUtil;
import com.torvibex.core.util.Strings;
import com.torvibex.core.util.Toaster;
import com.torvibex.sharpsquare.R;

import java.io.File;

public class FilePickActivity extends BaseActivity {

    public static final String EXTRA_FOLDER_TO_START = "startFolder";
    public static final String EXTRA_PICKED_FOLDER = "pickedFolder";
    /**
     * Request code offered to callers; startForResult itself uses whatever code it is given.
     */
    public static final int REQUEST_CODE_PICK_FOLDER = 42;

    private FileExploringAdapter adapter;
    private String startFolderPath;

    /**
     * One overload for framework and one for support-library fragments, so the result reaches that
     * fragment's onActivityResult; getIntentData turns a null folderToStart into an empty string.
     */
    public static void startForResult(Fragment fragment, int requestCode, String folderToStart) {
        Intent intent = new Intent(fragment.getActivity(), FilePickActivity.class);
        intent.putExtra(EXTRA_FOLDER_TO_START, folderToStart);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(android.support.v4.app.Fragment fragment, int requestCode, String folderToStart) {
        Intent intent = new Intent(fragment.getActivity(), FilePickActivity.class);
        intent.putExtra(EXTRA_FOLDER_TO_START, folderToStart);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);

        if (!StorageUtil.isMediaStorageMounted()) {
            Toaster.showLong(R.string.error_message_storage_unavailable);
            finish();
        } else {
            getIntentData();
            initUI();
            fillListWithHomeFolder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relists the folder set in onCreate, which runs before the first onResume, so folders
        // changed while the screen was paused show up.
        adapter.refreshCurrentFolder();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.pick_folder:
                // The returned path always ends with a separator; for example, "/sdcard/Pictures"
                // becomes "/sdcard/Pictures/".
                String folderPath = adapter.getCurrentFolderFile().getAbsolutePath() + File.separator;
                // On failure the screen stays open on the same folder so another one can be
                // picked.
                if (isAbleToWriteToFolder(folderPath)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(EXTRA_PICKED_FOLDER, folderPath);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    Toaster.showLong(R.string.error_message_cant_create_files_in_folder);
                }
                break;
            case android.R.id.home:
                goToUpperLevel(); // the arrow is shown only in subfolders: move up one, as Back does
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Probes write access by creating a file with a new name starting with "test" and deleting it
     * again, so a file the folder already holds is neither in the way nor deleted.
     */
    private boolean isAbleToWriteToFolder(String folderPath) {

        // Stays false if createTempFile throws for any reason, since the catch is empty; only a
        // created file sets it to true.
        boolean result = false;

        final File folder = new File(folderPath);
        File testFile = null;

        try {
            // A null suffix gives the file the ".tmp" suffix.
            testFile = File.createTempFile("test", null, folder);
            result = true;
        } catch (Exception e) {
        } finally {
            // only remove the file if it was created here
            if (result) {
                //noinspection ResultOfMethodCallIgnored
                testFile.delete();
            }
        }

        return result;
    }

    private void getIntentData() {
        // A missing extra gives null, which is replaced by an empty string before
        // Strings.isValidText sees it.
        startFolderPath = getIntent().getStringExtra(EXTRA_FOLDER_TO_START);
        if (startFolderPath == null) {
            startFolderPath = "";
        }
    }

    private void initUI() {
        ListView listView = findViewById(android.R.id.list);
        View empty = findViewById(android.R.id.empty);
        TextView emptyTextView = findViewById(R.id.text_empty);
        // The empty view shows when the current folder has no listable subfolders.
        listView.setEmptyView(empty);

        if (isLaunchedForFolderPick()) {
            emptyTextView.setText(R.string.save_folder_pick_there_is_no_folders_in_this_folder);
        }

        // Runs on every fill, refreshes included, so the title, icon and up arrow follow the
        // listed folder; without an action bar nothing is set.
        adapter = new FileExploringAdapter(this, new FileExploringAdapter.OnNavigatedListener() {
            @Override
            public void onNavigated(int iconResourceId, String labelString, boolean isUpEnabled) {
                final Drawable icon = AppCompatDrawableManager.get().getDrawable(FilePickActivity.this, iconResourceId);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(labelString);
                    getSupportActionBar().setIcon(icon);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(isUpEnabled);
                }
            }
        });
        listView.setAdapter(adapter);
        // The adapter is also the click listener, so a tap calls fillFileListFromFolder on the
        // tapped folder.
        listView.setOnItemClickListener(adapter);
    }

    private void fillListWithHomeFolder() {

        File homeFolder;

        // The intent's start folder wins; otherwise the stored "saveFolder" value is used, and
        // with nothing stored, new File("", "/") resolves to the root "/".
        if (isLaunchedForFolderPick() && Strings.isValidText(startFolderPath)) {
            homeFolder = new File(startFolderPath);
        } else {
            String folderPath = SharedPrefsHelper.get().get("saveFolder", "");
            homeFolder = new File(folderPath, "/");
        }

        //noinspection ResultOfMethodCallIgnored
        homeFolder.mkdirs(); // if there is no such folder - create it
        // A folder that still does not exist after mkdirs, or cannot be read, falls back to the
        // root.
        if (!homeFolder.exists() || !homeFolder.canRead()) {
            homeFolder = FileExploringAdapter.ROOT_FILE;
        }

        adapter.fillFileListFromFolder(homeFolder);

        if (getSupportActionBar() != null) {
            // Sets the up arrow again for the resolved home folder, matching what the navigation
            // callback chose.
            if (homeFolder.equals(FileExploringAdapter.ROOT_FILE)) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

    }

    /**
     * Returns true in this class, so both the empty-list message and the pick menu are set up.
     */
    public boolean isLaunchedForFolderPick() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isLaunchedForFolderPick()) {
            getMenuInflater().inflate(R.menu.menu_folder_pick, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back only climbs a level; goToUpperLevel decides when the screen closes.
        goToUpperLevel();
    }

    private void goToUpperLevel() {
        // False only when the adapter is already at "/".
        boolean result = adapter.goToUpLevel();

        if (!result) {
            // Needed to close Activity only in case we won't be able to navigate to upper folder
            // for some reason. If we do, basically we don't need to close the Activity.
            super.onBackPressed();
        } else {
            // After moving up, the arrow is hidden once the root is reached.
            if (getSupportActionBar() != null) {
                if (adapter.getCurrentFolderFile().equals(FileExploringAdapter.ROOT_FILE)) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }
}
