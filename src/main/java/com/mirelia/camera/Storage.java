/*
 * Builds picture paths under the Camera folder of the public DCIM folder; the DCIM location is
 * read once, when the class loads.
 */
package com.mirelia.camera;

import android.os.Environment;

/**
 * Where the camera keeps its pictures.
 */
public class Storage {

    public static final String DCIM =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();

    private static final String DIRECTORY = DCIM + "/Camera";

    /** The file the camera writes the picture with this title to. */
    public static String generateFilepath(String title) {
        // For example, the title "IMG_1" gives DCIM + "/Camera/IMG_1.jpg"; nothing here creates
        // the folder.
        return DIRECTORY + '/' + title + ".jpg";
    }
}
