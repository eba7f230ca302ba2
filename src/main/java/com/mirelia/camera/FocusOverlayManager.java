package com.mirelia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Decides the focus mode (an override, else the stored setting, else the first supported default),
 * and keeps the focus and metering areas and the AE/AWB lock the module applies. The scan module
 * sets no areas (a tap does not focus) and no lock, so the camera's defaults stay.
 */
public class FocusOverlayManager {

    public static final String KEY_FOCUS_MODE = "pref_camera_focusmode_key";

    public interface Listener {
        void autoFocus();

        void cancelAutoFocus();

        boolean capture();

        void startFaceDetection();

        void stopFaceDetection();

        void setFocusParameters();
    }

    public interface FocusUI {
        boolean hasFaces();

        void clearFocus();

        void setFocusPosition(int x, int y);

        void onFocusStarted(boolean manual);

        void onFocusSucceeded(boolean timeOut);

        void onFocusFailed(boolean timeOut);

        void pauseFaceDetection();

        void resumeFaceDetection();
    }

    private final ComboPreferences mPreferences;
    private final String[] mDefaultFocusModes;
    private final Camera.Parameters mParameters;
    private final Listener mListener;
    private final boolean mMirror;
    private final Handler mHandler;
    private final FocusUI mUI;

    private String mOverrideFocusMode;
    private boolean mAeAwbLock;
    private List<Camera.Area> mFocusArea;
    private List<Camera.Area> mMeteringArea;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mPreviewTop;
    private int mDisplayOrientation;

    public FocusOverlayManager(ComboPreferences preferences, String[] defaultFocusModes,
            Camera.Parameters parameters, Listener listener, boolean mirror, Looper looper,
            FocusUI ui) {
        mPreferences = preferences;
        mDefaultFocusModes = defaultFocusModes;
        mParameters = parameters;
        mListener = listener;
        mMirror = mirror;
        mHandler = new Handler(looper);
        mUI = ui;
    }

    public void setPreviewSize(int previewWidth, int previewHeight, int previewTop) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mPreviewTop = previewTop;
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
    }

    public void onPreviewStarted() {
        mFocusArea = null;
        mMeteringArea = null;
    }

    public void onCameraReleased() {
        mFocusArea = null;
        mMeteringArea = null;
        mUI.clearFocus();
    }

    /**
     * The scan module focuses the camera itself on a timer, not through this manager, so no focus
     * of the manager's is ever under way or completed.
     */
    public boolean isFocusCompleted() {
        return false;
    }

    public void removeMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void overrideFocusMode(String focusMode) {
        mOverrideFocusMode = focusMode;
    }

    public String getFocusMode() {
        if (mOverrideFocusMode != null) {
            return mOverrideFocusMode;
        }
        List<String> supported = mParameters.getSupportedFocusModes();
        String focusMode = mPreferences.getString(KEY_FOCUS_MODE, null);
        if (Util.isSupported(focusMode, supported)) {
            return focusMode;
        }
        for (String mode : mDefaultFocusModes) {
            if (Util.isSupported(mode, supported)) {
                return mode;
            }
        }
        // The device names none of them: it is asked for auto focus, which the scan needs.
        return Camera.Parameters.FOCUS_MODE_AUTO;
    }

    public boolean getAeAwbLock() {
        return mAeAwbLock;
    }

    public List<Camera.Area> getFocusAreas() {
        return mFocusArea;
    }

    public List<Camera.Area> getMeteringAreas() {
        return mMeteringArea;
    }
}
