/*
 * Launches the camera or an image chooser and reports the result as a Uri to the attached
 * OnImagePickedListener. openCamera reserves a timestamped JPEG path, creates the empty file and
 * hands it to the capture app. handleActivityResult later rebuilds the Uri from that same path.
 * The path sits in photoAbsolutePath and is saved in the instance state, so it survives the
 * fragment being recreated while the camera app runs. getPhotoFilepath both produces and consumes
 * it: a stored path is returned once and cleared, otherwise a new one is built and stored.
 */
package com.torvibex.core.image.pick;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.torvibex.core.arch.ui.fragment.BaseFragmentWithResultDelivery;
import com.torvibex.core.util.StorageUtil;

import java.io.File;
import java.io.IOException;

public class ImagePickerFragment extends BaseFragmentWithResultDelivery<OnImagePickedListener> implements ImagePicker {

    private static final String EXTRA_PHOTO_ABSOLUTE_PATH = "photoAbsolutePath";

    public static final String PHOTO_TEMP_NAME = "TempPhoto_";
    public static final String JPEG_FILE_SUFFIX = ".jpg";
    /**
     * Request codes let handleActivityResult tell a camera result from a chooser result.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 4532;
    public static final int REQUEST_CODE_PICK_IMAGE = 4242;

    private String photoAbsolutePath;
    /**
     * Optional parent directory for the photo; it stays set until a successful camera result
     * clears it.
     */
    private String userSetPhotoPath;

    public static ImagePickerFragment newInstance() {
        return new ImagePickerFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the pending photo path so the camera result can still locate the file after
            // recreation.
            photoAbsolutePath = savedInstanceState.getString(EXTRA_PHOTO_ABSOLUTE_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_PHOTO_ABSOLUTE_PATH, photoAbsolutePath);
    }

    @Override
    public void openCamera() {
        // A path left by a cancelled or failed attempt is dropped, so this photo gets a new one.
        photoAbsolutePath = null;
        File photoFile = getTemporaryPhotoFile();
        Intent captureImageIntent = getPhotoCaptureIntent(photoFile);
        if (captureImageIntent != null) {
            // A null intent means the file could not be created, and the listener has already been
            // told through onTemporaryFileCreationError.
            startActivityForResult(captureImageIntent, REQUEST_CODE_TAKE_PHOTO);
        }
    }

    @Override
    public void openCamera(final String userSetPhotoPath) {
        this.userSetPhotoPath = userSetPhotoPath;
        openCamera();
    }

    @Override
    public void pickImage(final String chooserTitle) {
        Intent getContentIntent = getGetContentIntent();
        Intent pickImageIntent = Intent.createChooser(getContentIntent, chooserTitle);
        startActivityForResult(pickImageIntent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(getFragmentTag(), "handleActivityResult()");
        // Cancelled or failed results are dropped without any listener call.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                passFilePathToListener(data);
                break;

            case REQUEST_CODE_TAKE_PHOTO:
                // Because openCamera stored a path, this call returns that path and clears it
                // rather than building a new one.
                Uri uri = Uri.fromFile(new File(getPhotoFilepath()));
                notifyListener(uri);
                // Resetting this means a later openCamera() without a path falls back to the app's
                // external data directory.
                userSetPhotoPath = null;
                break;
        }
    }

    private void passFilePathToListener(final Intent data) {
        if (data != null && data.getData() != null) {
            Uri originalUri = data.getData();
            notifyListener(originalUri);
        } else {
            if (listener != null) {
                listener.onImagePickError();
            }
        }
    }

    private void notifyListener(final Uri uri) {
        if (listener != null) {
            listener.onImagePicked(uri);
        }
    }

    private Intent getGetContentIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        return intent;
    }

    private String getPhotoFilepath() {
        // A stored path is handed out once and then cleared, so the next call generates a fresh
        // name.
        if (!TextUtils.isEmpty(photoAbsolutePath)) {
            String copy = photoAbsolutePath;
            photoAbsolutePath = null;
            return copy;
        }

        String parentDirectory;
        if (!TextUtils.isEmpty(userSetPhotoPath)) {
            parentDirectory = userSetPhotoPath;
        } else {
            parentDirectory = StorageUtil.getAppExternalDataDirectoryPath();
        }

        File parentDirectoryFile = new File(parentDirectory);
        // Missing parent directories are created; the boolean result is not checked.
        parentDirectoryFile.mkdirs();
        // Builds a name such as TempPhoto_<currentTimeMillis>.jpg inside the chosen directory and
        // remembers it for the result step.
        photoAbsolutePath = new File(parentDirectoryFile, PHOTO_TEMP_NAME + System.currentTimeMillis() + JPEG_FILE_SUFFIX).getAbsolutePath();
        return photoAbsolutePath;
    }

    private File getTemporaryPhotoFile() {
        File file = new File(getPhotoFilepath());
        try {
            // createNewFile returns false when the file already exists, which is not treated as an
            // error.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onTemporaryFileCreationError(e);
            }
            // Returning null makes getPhotoCaptureIntent return null, so no camera is started.
            file = null;
        }
        return file;
    }

    private Intent getPhotoCaptureIntent(File imageFile) {
        if (imageFile == null) return null;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final Uri fileUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            fileUri = Uri.fromFile(imageFile);
        } else {
            fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", imageFile);
        }
        // The grant flags let the camera app write into the file through the content Uri.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With EXTRA_OUTPUT the camera writes the full image to this file, which is why the result
        // handler ignores the returned data.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        return takePictureIntent;
    }
}
