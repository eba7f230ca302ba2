/*
 * Chooses the camera preview size used for code scanning from the sizes the camera offers.
 */
package com.mirelia.camera.platform;

import android.hardware.Camera;

import java.util.List;

/**
 * Device choices of the camera.
 */
public class PlatformHelper {

    /** Frames larger than this only slow the decoding down. */
    private static final int MAX_SCAN_PIXELS = 1280 * 720;

    /** The largest supported preview size of at most 1280x720 pixels, else the smallest one. */
    public static Camera.Size getScanResolution(List<Camera.Size> supportedPreviewSizes) {
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : supportedPreviewSizes) {
            int pixels = size.width * size.height;
            // Strict > keeps the first of sizes with equal area; for example, 1920x1080, 1280x720
            // and 640x480 give 1280x720.
            if (pixels <= MAX_SCAN_PIXELS && (best == null || pixels > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || pixels < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        // The smallest size is used only when every size is over the cap; an empty list returns
        // null.
        return best != null ? best : smallest;
    }
}
