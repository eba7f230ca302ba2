package com.mirelia.camera;

import android.hardware.Camera;

/**
 * Knows the device's cameras.
 */
public class CameraHolder {

    private static CameraHolder sHolder;

    public static synchronized CameraHolder instance() {
        if (sHolder == null) {
            sHolder = new CameraHolder();
        }
        return sHolder;
    }

    /** One entry per camera id, read from the device each time. */
    public Camera.CameraInfo[] getCameraInfo() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo[] info = new Camera.CameraInfo[count];
        for (int i = 0; i < count; i++) {
            info[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info[i]);
        }
        return info;
    }
}
