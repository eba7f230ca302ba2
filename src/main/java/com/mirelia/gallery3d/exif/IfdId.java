package com.mirelia.gallery3d.exif;

/**
 * The ids run from 0 to 4 without gaps, so TYPE_IFD_COUNT can size arrays indexed by them.
 */
public interface IfdId {
    // This means the tag appears in IFD0.
    public static final int TYPE_IFD_0 = 0;

    // This means the tag appears in IFD1.
    public static final int TYPE_IFD_1 = 1;

    // This means the tag appears in Exif IFD.
    public static final int TYPE_IFD_EXIF = 2;

    // This means the tag appears in Interoperability IFD.
    public static final int TYPE_IFD_INTEROPERABILITY = 3;

    // This means the tag appears in GPS IFD.
    public static final int TYPE_IFD_GPS = 4;

    // Total IFD count, this value shows how many IFDs that we support in the API
    public static final int TYPE_IFD_COUNT = 5;
}
