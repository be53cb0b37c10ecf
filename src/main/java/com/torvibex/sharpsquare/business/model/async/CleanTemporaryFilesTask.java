/*
 * Deletes regular files older than a day from the app's external data directory, on a
 * lowered-priority thread, then logs how many files were found and how many were removed. Only
 * files that are readable, writable and plain files are considered, so subdirectories are left in
 * place.
 */
package com.torvibex.sharpsquare.business.model.async;

import android.util.Log;

import com.torvibex.core.concurrency.BaseAsyncTask;
import com.torvibex.core.util.StorageUtil;

import java.io.File;

public class CleanTemporaryFilesTask extends BaseAsyncTask<Void, Void, Void> {
    private static final String TAG = CleanTemporaryFilesTask.class.getSimpleName();

    public CleanTemporaryFilesTask() {
    }

    @Override
    public Void performInBackground(Void... params) throws Exception {
        int deleted = 0;
        // Lowering this thread's priority lets other threads run ahead of the scan.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        File dir = StorageUtil.getAppExternalDataDirectoryFile();
        // When no directory is returned, the task skips all work and just returns null.
        if (dir != null) {
            File[] files = dir.listFiles();
            int fileCount = files.length;

            long now = System.currentTimeMillis();
            // Deletes files that are at least one day old
            for (File file : files)
                if (file.canRead() && file.canWrite() && file.isFile()) {
                    // 86400000 ms is 24 × 3600 × 1000. A file modified 25 hours ago is deleted,
                    // and one modified 23 hours ago stays.
                    if (now - file.lastModified() >= 86400000L) {
                        boolean isDeleted = file.delete();
                        if (isDeleted)
                            deleted++;
                    }
                }

            // fileCount includes skipped and failed files, so the two numbers can differ. An empty
            // folder logs nothing.
            if (fileCount != 0) {
                Log.v(TAG, "There were " + fileCount + " files in app folder.");
                Log.v(TAG, "Successfully deleted " + deleted + " of them");
            }
        }
        return null;
    }

    @Override
    public void onResult(Void aVoid) {

    }

    @Override
    public String getTaskName() {
        return "CleanUpTask";
    }
}
