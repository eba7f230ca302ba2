package com.mirelia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Decides the focus mode (an override, else the stored setting, else the first supported default),
 * keeps the focus and metering areas of a touch focus and the AE/AWB lock, and tells its Listener
 * (the module) and FocusUI (the screen) what to do.
 */
public class FocusOverlayManager {

    public static final String KEY_FOCUS_MODE = "pref_camera_focusmode_key";

    private static final int STATE_IDLE = 0;
    private static final int STATE_SUCCESS = 3;
    private static final int STATE_FAIL = 4;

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

    private int mState = STATE_IDLE;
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
        mState = STATE_IDLE;
    }

    public void onCameraReleased() {
        mState = STATE_IDLE;
        mFocusArea = null;
        mMeteringArea = null;
        mUI.clearFocus();
    }

    public boolean isFocusCompleted() {
        return mState == STATE_SUCCESS || mState == STATE_FAIL;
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
