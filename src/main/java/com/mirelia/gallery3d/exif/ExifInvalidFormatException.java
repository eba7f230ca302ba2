package com.mirelia.gallery3d.exif;

// This exception is thrown when the exif format is detected to be invalid.
public class ExifInvalidFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller parsing exif data must catch or declare it.
     */
    public ExifInvalidFormatException(String msg) {
        super(msg);
    }
}
