/*
 * Makes the full-size square image and writes it to a file, reporting progress and errors through
 * one SaveBitmapToFileProgressCallback. If no preview is ready yet, saveImage first loads the
 * preview and then calls itself again. It then uses the preview height as the size and starts
 * DrawSquareFullSizeBitmapTask on the best source uri. When the bitmap is ready, saveImageToFile
 * reads EXIF from the source and runs SaveBitmapToFileTask; for JPEG it copies the EXIF onto the
 * new file before reporting the path. The save settings are looked up once, by image uri, in the
 * constructor.
 */
package com.torvibex.sharpsquare.features.save;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.torvibex.core.analytics.AnalyticsFacade;
import com.torvibex.core.image.ExifHelper;
import com.torvibex.core.util.UriUtils;
import com.torvibex.sharpsquare.business.model.SaveSettingsModel;
import com.torvibex.sharpsquare.business.model.async.DrawSquareFullSizeBitmapTask;
import com.torvibex.sharpsquare.business.model.async.SaveBitmapToFileTask;
import com.torvibex.sharpsquare.business.model.async.callback.CreateBitmapProgress;
import com.torvibex.sharpsquare.business.model.async.callback.CreateBitmapProgressCallback;
import com.torvibex.sharpsquare.business.model.async.callback.LoadBitmapCallback;
import com.torvibex.sharpsquare.business.model.async.callback.SaveBitmapToFileCallback;
import com.torvibex.sharpsquare.business.model.async.callback.SaveBitmapToFileProgressCallback;
import com.torvibex.sharpsquare.business.model.async.callback.SaveProgress;
import com.torvibex.sharpsquare.business.service.SaveSettingsService;
import com.torvibex.sharpsquare.features.AppModelManager;
import com.torvibex.sharpsquare.features.settings.UserSettings;

import java.io.File;
import java.io.IOException;

public class SaveModelManager extends AppModelManager implements SaveMvpContract.Model {

    private SaveSettingsModel saveSettingsModel;

    public SaveModelManager(UserSettings userSettings, AnalyticsFacade analyticsFacade, Uri imageUri) {
        super(userSettings, analyticsFacade, imageUri);
        // The settings object is fetched once here and kept, so getSaveSettings and every later
        // save share this one instance.
        saveSettingsModel = SaveSettingsService.get().get(imageUri);
    }

    @Override
    public void saveImage(final SaveBitmapToFileProgressCallback callback,
                          final Bitmap.CompressFormat compressFormat, final int quality,
                          final boolean isForInstagram, final boolean isForSharing) {
        // After the preview loads, saveImage runs again with the same arguments. A preview load
        // error goes straight to the caller's callback.
        if (!isReadyForDisplaying()) {
            loadPreviewBitmap(new LoadBitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, int inSampleSize) {
                    saveImage(callback, compressFormat, quality, isForInstagram, isForSharing);
                }

                @Override
                public void onException(Exception e) {
                    callback.onException(e);
                }
            });
        } else {
            // The preview's height is passed to the drawing task as its size argument.
            final int size = bitmapModel.getPreviewBitmap().getHeight();

            // This timer is ended in onBitmapCreated. If an exception happens, it is never ended.
            analytics.trackTimedEventStart("time_create_bitmap");

            CreateBitmapProgressCallback progressCallback = new CreateBitmapProgressCallback() {
                @Override
                public void onProgressUpdate(CreateBitmapProgress progress) {
                    // Only two drawing stages are turned into SaveProgress values; any other stage
                    // is dropped, because the switch has no default.
                    switch (progress) {
                        case LOADING_FULL_SIZE_PHOTO:
                            callback.onProgressUpdate(SaveProgress.LOAD_FULL_SIZE_PHOTO);
                            break;
                        case DRAWING_PHOTO:
                            callback.onProgressUpdate(SaveProgress.DRAWING_IMAGE);
                            break;
                    }
                }

                @Override
                public void onBitmapCreated(Bitmap bitmap) {
                    analytics.trackTimedEventEnd("time_create_bitmap");
                    // The file is written with the format and quality from saveSettingsModel, not
                    // with the compressFormat and quality arguments of saveImage.
                    saveImageToFile(callback, saveSettingsModel.getCompressFormat(),
                            saveSettingsModel.getQuality(), bitmap, isForSharing);
                }

                @Override
                public void onException(Exception e) {
                    callback.onException(e);
                }
            };

            Uri fullSizeUri = null;
            // The source is chosen like this: with no local path, the original uri is used; if the
            // local copy exists and is not empty, its file uri is used; otherwise the original uri
            // is used as a fallback.
            if (TextUtils.isEmpty(fileModel.getLocalFilePath())) {
                fullSizeUri = fileModel.getImageUri();
            } else {
                File localFile = new File(fileModel.getLocalFilePath()); // local copy of the photo
                try {
                    // A zero-length file counts as unusable, and so does a check that throws, for
                    // example a SecurityException from exists().
                    if (localFile.exists() && localFile.length() > 0) {
                        fullSizeUri = Uri.fromFile(localFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fullSizeUri == null) { // if can't get uri from file then use the image uri
                    fullSizeUri = fileModel.getImageUri();
                }
            }

            //noinspection unchecked
            new DrawSquareFullSizeBitmapTask(progressCallback)
                    .execute(fullSizeUri, imageSettings, size, isForInstagram);

        }
    }

    @Override
    public SaveSettingsModel getSaveSettings() {
        return saveSettingsModel;
    }

    /**
     * Runs after the drawing task, so progress goes from DRAWING_IMAGE to SAVING_TO_FILE, and DONE
     * follows when the write finishes.
     */
    private void saveImageToFile(final SaveBitmapToFileProgressCallback callback,
                                 final Bitmap.CompressFormat compressFormat,
                                 int quality, Bitmap bitmap, final boolean isForSharing) {

        analytics.trackTimedEventStart("time_saving_to_file");

        callback.onProgressUpdate(SaveProgress.SAVING_TO_FILE);

        final ExifHelper exifHelper = new ExifHelper();

        // EXIF is read from the same kind of source that was used for drawing. Here, though, a
        // local path is used even if that file is empty or missing.
        if (TextUtils.isEmpty(fileModel.getLocalFilePath())) {
            try {
                // A read failure is only printed. The save goes on without EXIF, and the image is
                // still written.
                exifHelper.readExifData(UriUtils.createInputStream(fileModel.getImageUri()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                exifHelper.createInFile(fileModel.getLocalFilePath());
                exifHelper.readExifData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //noinspection unchecked
        new SaveBitmapToFileTask(new SaveBitmapToFileCallback() {
            @Override
            public void onSaveFinished(String filePath) {
                // DONE is sent before the EXIF write and before onSaveFinished, so a listener may
                // see DONE while the file is still being changed.
                callback.onProgressUpdate(SaveProgress.DONE);

                // Only JPEG output gets the source EXIF; other formats are saved without it.
                if (compressFormat.equals(Bitmap.CompressFormat.JPEG)) {
                    writeExifData(filePath);
                }

                analytics.trackTimedEventEnd("time_saving_to_file");

                callback.onSaveFinished(filePath);
            }

            // Write errors, including UnsupportedOperationException, are only printed, so a failed
            // EXIF copy still reports a successful save.
            private void writeExifData(String filePath) {
                try {
                    exifHelper.createOutFile(filePath);
                    exifHelper.writeExifData(false);
                } catch (IOException | UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {
                callback.onException(e);
            }

        }).execute(bitmap, compressFormat, quality, isForSharing);
    }

}
