package com.mirelia.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * Hands out the opened camera wrapped in a CameraProxy.
 */
public class CameraManager {

    private static final String TAG = "CameraManager";

    /** Returns the opened camera, or null when it can't be had. */
    static CameraProxy open(int cameraId) {
        try {
            return new CameraProxy(Camera.open(cameraId));
        } catch (RuntimeException e) {
            Log.e(TAG, "fail to connect Camera " + cameraId, e);
            return null;
        }
    }

    /**
     * The calls the modules make on the device.
     */
    public static class CameraProxy {

        final Camera mCamera;

        CameraProxy(Camera camera) {
            mCamera = camera;
        }

        void release() {
            mCamera.release();
        }

        public Camera.Parameters getParameters() {
            return mCamera.getParameters();
        }

        public void setParameters(Camera.Parameters params) {
            mCamera.setParameters(params);
        }

        public void setOneshotPreviewCallback(Camera.PreviewCallback cb) {
            mCamera.setOneShotPreviewCallback(cb);
        }

        public void setPreviewCallback(Camera.PreviewCallback cb) {
            mCamera.setPreviewCallback(cb);
        }

        public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback cb) {
            mCamera.setAutoFocusMoveCallback(cb);
        }

        public void setErrorCallback(Camera.ErrorCallback cb) {
            mCamera.setErrorCallback(cb);
        }

        public void setDisplayOrientation(int degrees) {
            mCamera.setDisplayOrientation(degrees);
        }

        public void setPreviewTextureAsync(SurfaceTexture surfaceTexture) {
            try {
                mCamera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                Log.e(TAG, "setPreviewTexture failed", e);
            }
        }

        public void startPreviewAsync() {
            mCamera.startPreview();
        }

        public void stopPreview() {
            mCamera.stopPreview();
        }

        public void autoFocus(Camera.AutoFocusCallback cb) {
            mCamera.autoFocus(cb);
        }

        public void cancelAutoFocus() {
            mCamera.cancelAutoFocus();
        }
    }
}
