/*
 * Copies metadata in steps. createInFile or a stream feeds readExifData, which fills the tags map.
 * createOutFile then opens the target, and writeExifData copies the map into it and saves. The map
 * is the state shared between the steps, so a read must come before the write, and each read
 * replaces the previous tags.
 */
package com.torvibex.core.image;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the EXIF tags of one image (the in file or a stream) to a saved JPEG (the out file).
 * The size tags are left out, as the saved picture has its own size.
 */
public class ExifHelper {

    /**
     * Tags copied on every read. Orientation is left out of this list because read adds it only
     * when asked.
     */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_DATETIME_DIGITIZED,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
    };

    /**
     * Maps tag name to value from the latest read. Tags the source lacks are absent here, so they
     * are never written.
     */
    private final Map<String, String> tags = new HashMap<>();
    private String inFilePath;
    private ExifInterface outFile;

    /**
     * Only stores the path; readExifData(boolean) opens it later and needs this called first.
     */
    public void createInFile(String path) {
        inFilePath = path;
    }

    public void readExifData() throws IOException {
        readExifData(false);
    }

    /**
     * Reads the tags of the in file, the orientation among them when asked.
     */
    public void readExifData(boolean withOrientation) throws IOException {
        read(new ExifInterface(inFilePath), withOrientation);
    }

    /**
     * Never reads orientation, and closes the stream after reading, even when reading fails.
     */
    public void readExifData(InputStream inputStream) throws IOException {
        try {
            read(new ExifInterface(inputStream), false);
        } finally {
            inputStream.close();
        }
    }

    public void createOutFile(String path) throws IOException {
        outFile = new ExifInterface(path);
    }

    /**
     * Writes the tags read into the out file; its orientation is kept only when asked (a drawn
     * picture is upright already, so it is then reset to normal).
     */
    public void writeExifData(boolean keepOrientation) throws IOException {
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            // With keepOrientation false, an orientation read earlier is skipped here and then set
            // to normal below.
            if (keepOrientation || !ExifInterface.TAG_ORIENTATION.equals(tag.getKey())) {
                outFile.setAttribute(tag.getKey(), tag.getValue());
            }
        }
        if (!keepOrientation) {
            outFile.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        }
        // Nothing reaches the file until saveAttributes, which rewrites the JPEG's metadata.
        outFile.saveAttributes();
    }

    private void read(ExifInterface exif, boolean withOrientation) {
        // Clearing first stops tags from an earlier image from carrying over into this copy.
        tags.clear();
        for (String tag : TAGS) {
            putIfPresent(exif, tag);
        }
        if (withOrientation) {
            putIfPresent(exif, ExifInterface.TAG_ORIENTATION);
        }
    }

    private void putIfPresent(ExifInterface exif, String tag) {
        String value = exif.getAttribute(tag);
        if (value != null) {
            tags.put(tag, value);
        }
    }
}
