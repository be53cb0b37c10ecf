/*
 * Lets the user browse folders on external storage and pick one, returned as the "pickedFolder"
 * result with a trailing separator. The start folder comes from the "startFolder" extra, or else
 * from a saved shared preference, and FolderListAdapter.rootFolder is used when that folder is
 * missing or unreadable. The adapter's currentFolder holds the navigation state: list clicks go to
 * the adapter, the Up button moves to the parent, and the Up arrow is shown only away from the
 * root. A pick is accepted only if a probe file can be created in the folder, and back must be
 * pressed again while exitPending is set to leave.
 */
package com.torvibex.sharpsquare.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.torvibex.sharpsquare.R;
import com.torvibex.sharpsquare.ui.FolderListAdapter;

import org.bitbucket.torvibex.ui.BasePlainActivity;
import org.bitbucket.torvibex.util.FileUtils;
import org.bitbucket.torvibex.util.SharedPrefsManager;
import org.bitbucket.torvibex.util.StringUtils;
import org.bitbucket.torvibex.util.Toaster;

import java.io.File;

public class FilePickActivity extends BasePlainActivity
{

    /**
     * Set by the first back press. A second press while it is still set leaves the screen.
     */
    boolean exitPending;

    private Handler handler = new Handler();
    /**
     * Posted 1500 ms after the first back press, and removed in onPause.
     */
    private Runnable exitConfirmRunnable = new ExitConfirmRunnable(this);
    private String startFolder;

    private FolderListAdapter folderListAdapter;

    public static void start(Fragment fragment, String startFolder)
    {
        Intent intent = new Intent(fragment.getActivity(), FilePickActivity.class);
        intent.putExtra("startFolder", startFolder);
        // Started for a result from a fragment, so the picked folder goes to that fragment's
        // onActivityResult with request code 0x2a.
        fragment.startActivityForResult(intent, 0x2a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);

        // Without external storage, the screen closes at once and neither the list nor the adapter
        // is set up.
        if (!FileUtils.isExternalStorageAvailable())
        {
            Toaster.show(R.string.external_storage_unavailable);
            finish();
        } else
        {
            startFolder = getIntent().getStringExtra("startFolder");
            if (startFolder == null)
            {
                // A null extra becomes empty, so the check below falls through to the saved
                // preference.
                startFolder = "";
            }

            ListView list = (ListView) findViewById(android.R.id.list);
            TextView emptyView = (TextView) findViewById(android.R.id.empty);
            list.setEmptyView(emptyView);
            emptyView.setText(R.string.there_is_no_folders_in_this_folder);
            folderListAdapter = new FolderListAdapter(this, new FolderPickCallback(this));
            list.setAdapter(folderListAdapter);
            list.setOnItemClickListener(folderListAdapter);

            String defaultFolderPath = getString(R.string.shared_pref_save_folder);
            File folderToOpen;

            if (StringUtils.isNotEmpty(startFolder)) {
                folderToOpen = new File(startFolder);
            } else {
                SharedPrefsManager sharedPrefsManager = SharedPrefsManager.getInstance();
                // The saved folder is read by the key from the string resource, out of all stored
                // preferences.
                folderToOpen = new File((String) sharedPrefsManager.preferences.getAll().get(defaultFolderPath), "/");
            }

            // Fall back to the root folder if the target folder can't be read
            if (!folderToOpen.exists() || !folderToOpen.canRead())
            {
                folderToOpen = FolderListAdapter.rootFolder;
            }

            folderListAdapter.openFolder(folderToOpen);
            // The Up arrow is shown only away from the root, which matches the Up handling in
            // onOptionsItemSelected.
            if (folderToOpen.equals(FolderListAdapter.rootFolder))
            {
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reopens the current folder so its listing is refreshed each time the screen returns.
        folderListAdapter.openFolder(folderListAdapter.currentFolder);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        handler.removeCallbacks(exitConfirmRunnable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_activity_folder_pick, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed()
    {
        if (exitPending)
        {
            super.onBackPressed();
        } else
        {
            exitPending = true;
            Toaster.showShort(R.string.press_back_again_to_exit);
            handler.postDelayed(exitConfirmRunnable, 1500);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isConsumed;
        switch (item.getItemId())
        {
            case (android.R.id.home):
                // Closes current folder. If current folder is root, closes activity
                boolean movedUp;
                // At the root, Up acts as back. Otherwise it opens the parent folder, and the
                // arrow is then updated for the new location.
                if (folderListAdapter.currentFolder.equals(FolderListAdapter.rootFolder))
                {
                    movedUp = false;
                } else
                {
                    folderListAdapter.openFolder(folderListAdapter.currentFolder.getParentFile());
                    movedUp = true;
                }
                if (folderListAdapter.currentFolder.equals(FolderListAdapter.rootFolder))
                {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                } else
                {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
                if (!movedUp)
                {
                    super.onBackPressed();
                }
                isConsumed = true;
                break;
            case (R.id.pickThisFolder):
                // Finish activity with picked folder
                String pickedFolder = folderListAdapter.currentFolder.getAbsolutePath() + File.separator;
                // Only a writable folder is returned with RESULT_OK. Otherwise an error toast is
                // shown and the picker stays open.
                if (canWriteTo(pickedFolder))
                {
                    Intent intent = new Intent();
                    intent.putExtra("pickedFolder", pickedFolder);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                {
                    Toaster.show(R.string.error_cant_create_files_in_folder);
                }
                isConsumed = true;
                break;
            default:
                isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    private static boolean canWriteTo(String path)
    {
        boolean canWrite;
        File folder = new File(path);
        // Writability is probed by creating a file with a new name starting with "test", so a
        // file the folder already holds is neither in the way nor deleted. Any exception means
        // not writable; a probe that was created is deleted afterwards.
        File file = null;
        try
        {
            file = File.createTempFile("test", null, folder);
            canWrite = true;
        }
        catch (Exception ex)
        {
            canWrite = false;
        }
        if (file != null)
        {
            file.delete();
        }
        return canWrite;
    }
}
