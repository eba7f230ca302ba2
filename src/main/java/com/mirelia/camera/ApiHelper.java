package com.mirelia.camera;

import android.os.Build;

/**
 * Platform capabilities the camera code branches on.
 */
public class ApiHelper {

    public static final boolean HAS_SURFACE_TEXTURE =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
}
