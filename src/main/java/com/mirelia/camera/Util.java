/*
 * Static helpers with no state between calls: view fades, camera orientation arithmetic, intent
 * and camera parameter checks, network status and the error exit. roundOrientation depends on its
 * caller passing back the previous result each time.
 */
package com.mirelia.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import java.util.List;
import java.util.UUID;

/**
 * Camera utilities shared by the screens.
 */
public class Util {

    private static final int FADE_DURATION = 400;

    public static void fadeIn(View view) {
        fadeIn(view, FADE_DURATION);
    }

    /** Shows a hidden view, fading it in over the given milliseconds. */
    public static void fadeIn(View view, int duration) {
        // Returns early when the view is already visible, so a repeated call does not restart the
        // fade.
        if (view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        // Enabled again because fadeOut disables the view.
        view.setEnabled(true);
        Animation animation = new AlphaAnimation(0F, 1F);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /** Hides a shown view (GONE), fading it out. */
    public static void fadeOut(View view) {
        // Does nothing unless the view is visible, so a second call makes no change; the view is
        // disabled first so it takes no touches while it fades.
        if (view.getVisibility() != View.VISIBLE) return;
        view.setEnabled(false);
        Animation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(FADE_DURATION);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /** The action another app starts the camera with to get a scanned code back. */
    public static final String ACTION_SCAN = "com.mirelia.camera.action.SCAN";
    /** The extra naming the camera an intent asks for: 0 back, 1 front. */
    public static final String EXTRAS_CAMERA_FACING = "android.intent.extras.CAMERA_FACING";

    /**
     * The degrees past the 45-degree half-way point that the device must turn before
     * roundOrientation switches.
     */
    private static final int ORIENTATION_HYSTERESIS = 5;

    public static boolean isScanIntent(Intent intent) {
        return intent != null && ACTION_SCAN.equals(intent.getAction());
    }

    /** The display's rotation in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(Activity activity) {
        // Any other value, ROTATION_0 included, maps to 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The clockwise degrees the preview must turn to stand upright on a display so rotated. */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: sensor 270 on a display turned 90 gives (270 + 90) % 360 = 0, then
            // (360 - 0) % 360 = 0.
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360; // the front camera's picture is mirrored
        }
        // Back example: sensor 90 on a display turned 0 gives 90, and on a display turned 90 gives
        // 0; adding 360 keeps the value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Rounds a sensor orientation to 0, 90, 180 or 270, and keeps the previous one until the
     * device has turned a few degrees past the half-way point.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        // -1 means there is no previous orientation, so the raw value is rounded at once.
        if (orientationHistory == -1) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            // The shortest way round the circle: 350 against 0 is 10 degrees, not 350.
            dist = Math.min(dist, 360 - dist);
            // Needs at least 50 degrees: from 0, a reading of 49 keeps 0, while 50 rounds to (50 +
            // 45) / 90 * 90 = 90.
            changeOrientation = (dist >= 45 + ORIENTATION_HYSTERESIS);
        }
        if (changeOrientation) {
            // Rounds to the nearest quarter turn; 359 gives 404 / 90 * 90 = 360, and the modulo
            // folds that to 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    /** The camera id an intent asks for with the facing extra, or -1 when it names none. */
    public static int getCameraFacingIntentExtras(Activity currentActivity) {
        // The extra holds a facing value, compared with CameraInfo.facing below; the loop turns it
        // into the index of the first camera with that facing.
        int intentCameraId = currentActivity.getIntent().getIntExtra(EXTRAS_CAMERA_FACING, -1);
        if (intentCameraId == -1) {
            return -1;
        }
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == intentCameraId) {
                return i;
            }
        }
        // Also returned when no camera has the requested facing.
        return -1;
    }

    public static boolean isSupported(String value, List<String> supported) {
        // A null list counts as nothing supported.
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static boolean isFocusAreaSupported(Camera.Parameters params) {
        // Focus areas need both a non-zero area count and auto focus among the supported modes.
        return params.getMaxNumFocusAreas() > 0
                && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, params.getSupportedFocusModes());
    }

    public static boolean isMeteringAreaSupported(Camera.Parameters params) {
        return params.getMaxNumMeteringAreas() > 0;
    }

    public static boolean isAutoExposureLockSupported(Camera.Parameters params) {
        return params.isAutoExposureLockSupported();
    }

    public static boolean isAutoWhiteBalanceLockSupported(Camera.Parameters params) {
        return params.isAutoWhiteBalanceLockSupported();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The kind of network in use, such as "wifi" or "mobile"; "none" without one. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected also gives "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * A new random value on every call; nothing here stores it.
     */
    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /** Tells the user why the camera screen can't go on, and closes it. */
    public static void showErrorAndFinish(Activity activity, int msgId) {
        // msgId is a string resource id; the toast is shown before finish() and stays up while the
        // screen closes.
        Toast.makeText(activity, msgId, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
