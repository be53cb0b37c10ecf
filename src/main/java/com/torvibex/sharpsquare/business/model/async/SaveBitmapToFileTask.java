/*
 * Writes a bitmap to an image file named after the millisecond clock and returns the path. The
 * target folder depends on sharing and a user setting. A share for Instagram without the save-copy
 * option goes to the app's data folder. Otherwise the file goes to the user's chosen folder, or to
 * the public Pictures folder when none is set. Once the write attempt returns, the bitmap is
 * recycled. Only files outside the app data folder are passed to the media scanner.
 */
package com.torvibex.sharpsquare.business.model.async;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.torvibex.core.concurrency.BaseCallbackAsyncTask;
import com.torvibex.core.image.BitmapUtil;
import com.torvibex.core.util.SharedPrefsHelper;
import com.torvibex.core.util.StorageUtil;
import com.torvibex.sharpsquare.business.model.async.callback.SaveBitmapToFileCallback;
import com.torvibex.sharpsquare.features.settings.UserSettings;

import java.io.File;
import java.io.IOException;

public class SaveBitmapToFileTask extends BaseCallbackAsyncTask<Object, Void, String, SaveBitmapToFileCallback> {
    /**
     * Callers build the params array with these indexes: a Bitmap, a CompressFormat, an Integer
     * quality and a Boolean sharing flag.
     */
    public static final int BITMAP_POSITION = 0;
    public static final int FORMAT_POSITION = 1;
    public static final int QUALITY_POSITION = 2;
    public static final int IS_FOR_SHARING_POSITION = 3;

    public SaveBitmapToFileTask(SaveBitmapToFileCallback callback) {
        super(callback);
    }

    @Override
    public String performInBackground(Object... params) throws Exception {
        Bitmap bitmap = (Bitmap) params[BITMAP_POSITION];
        Bitmap.CompressFormat format = (Bitmap.CompressFormat) params[FORMAT_POSITION];
        Integer quality = (Integer) params[QUALITY_POSITION];
        Boolean forInstagram = (Boolean) params[IS_FOR_SHARING_POSITION];

        UserSettings userSettings = new UserSettings(SharedPrefsHelper.get());
        boolean saveCopy = userSettings.needToSaveCopyWhenSharing();

        String folderPath;
        if (forInstagram && !saveCopy) {
            folderPath = StorageUtil.getAppExternalDataDirectoryPath();
        } else {
            folderPath = userSettings.getUserSaveFolder();
            if (TextUtils.isEmpty(folderPath)) {
                folderPath = StorageUtil.getExternalPublicDirectory(Environment.DIRECTORY_PICTURES);
            }
        }

        // The mkdirs result is ignored, because it returns false for a folder that already exists.
        new File(folderPath).mkdirs();

        final String fileExtension;
        // Any format other than these three ends the task with an exception before anything is
        // written.
        switch (format) {
            case JPEG:
                fileExtension = "jpg";
                break;
            case PNG:
                fileExtension = "png";
                break;
            case WEBP:
                fileExtension = "webp";
                break;
            default:
                throw new IllegalArgumentException("Compression format " + format.name() + " is not supported!");
        }

        final String fileName = System.currentTimeMillis() + "." + fileExtension;
        final String photoPathName = folderPath + fileName;

        final boolean saveToFileResult;
        try {
            // If storage is not mounted, savePhoto is never called and the result is false. That
            // leads to the IOException below.
            saveToFileResult = StorageUtil.isMediaStorageMounted() &&
                    BitmapUtil.savePhoto(folderPath, fileName, bitmap, format, quality);
        } catch (IOException e) {
            throw new IOException(e.getMessage() + "\nCan't save bitmap to filePath=" + photoPathName);
        }

        // The bitmap is recycled whether or not the save succeeded, so callers must not use it
        // after this task runs.
        bitmap.recycle();
        System.gc();

        if (saveToFileResult) {
            // This condition mirrors the folder choice above, so files written to the app data
            // folder are not scanned.
            if (!forInstagram || saveCopy) {
                StorageUtil.scanFile(photoPathName);
            }

            return photoPathName;
        } else {
            throw new IOException("Can't save bitmap to filePath=" + photoPathName);
        }
    }

    @Override
    public void onResult(String filePath) {
        getCallback().onSaveFinished(filePath);
    }

    @Override
    public String getTaskName() {
        return "SaveBitmapToFileTask";
    }
}
