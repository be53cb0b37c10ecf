/*
 * Copies the bytes behind a URI into a new .jpg in the app's data folder, named after the
 * millisecond clock, and returns its path. After the copy it reads the source's orientation tag
 * and rewrites the saved file's EXIF block through ExifHelper. It picks one of the two
 * writeExifData modes depending on whether a usable orientation value was found. Errors in the
 * EXIF step are only printed, so the copied file is still returned.
 */
package com.torvibex.sharpsquare.business.model.async;

import android.net.Uri;

import com.torvibex.core.concurrency.BaseCallbackAsyncTask;
import com.torvibex.core.image.BitmapUtil;
import com.torvibex.core.image.ExifHelper;
import com.torvibex.core.image.exif.ExifTag;
import com.torvibex.core.util.StorageUtil;
import com.torvibex.core.util.UriUtils;
import com.torvibex.sharpsquare.business.model.async.callback.SaveBitmapToFileCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SaveUriToFileTask extends BaseCallbackAsyncTask<Uri, Void, String, SaveBitmapToFileCallback> {
    public static final int URI_POSITION = 0;

    public SaveUriToFileTask(SaveBitmapToFileCallback callback) {
        super(callback);
    }

    @Override
    public String performInBackground(Uri... params) throws Exception {
        // Only the first URI is used, and any further params are ignored.
        Uri sourceUri = params[URI_POSITION];
        InputStream input = UriUtils.createInputStream(sourceUri);
        String folderPath = StorageUtil.getAppExternalDataDirectoryPath();
        // The .jpg extension is fixed, and the source bytes are copied unchanged whatever their
        // format.
        String filePath = folderPath + String.valueOf(System.currentTimeMillis()) + ".jpg";
        new File(folderPath).mkdirs();

        File file = new File(filePath);
        FileOutputStream outputStream;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(filePath);
        } catch (IOException e) {
            // Neither finally below is reached yet, so the source is closed here.
            input.close();
            throw e;
        }
        BufferedOutputStream output = new BufferedOutputStream(outputStream);

        // Bytes are copied in 2048-byte chunks until read returns -1 at end of stream.
        byte[] data = new byte[2048];

        try {
            int bytes;
            while ((bytes = input.read(data)) > 0) {
                output.write(data, 0, bytes);
            }
        } catch (Exception e) {
            // Read and write errors are wrapped here, and the finally block below still closes
            // both streams.
            throw new IOException("Can't save bitmap from URI to file!", e);
        } finally {
            try {
                // Closing the buffered stream flushes its last bytes. This must happen before the
                // EXIF step reads the file. A failed flush leaves the file cut short, so the save
                // fails.
                output.close();
            } catch (Exception e) {
                throw new IOException("Can't save bitmap from URI to file!", e);
            } finally {
                input.close();
            }
        }

        // Copies the EXIF data of the saved file back into it, keeping the orientation tag if the source has one
        try {
            InputStream orientationStream = UriUtils.createInputStream(sourceUri);
            ExifTag tag = BitmapUtil.getOrientationTag(orientationStream);

            final ExifHelper exifHelper = new ExifHelper();

            exifHelper.createInFile(filePath);
            exifHelper.readExifData(true);
            exifHelper.createOutFile(filePath);

            // -1 is passed as the fallback, so a tag whose value reads as -1 is treated the same
            // as no tag.
            if (tag != null && tag.getValueAsInt(-1) != -1) {
                exifHelper.writeExifData(true);
            } else {
                exifHelper.writeExifData(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                input.close();
                outputStream.close();
            } catch (Exception ignored) {

            }
        }
        return filePath;
    }

    @Override
    public void onResult(String filePath) {
        getCallback().onSaveFinished(filePath);
    }

    @Override
    public String getTaskName() {
        return "SaveUriToFileTask";
    }
}
