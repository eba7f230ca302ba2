package com.mirelia.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

/**
 * A setting read from the camera's preference XML, stored in the context's ComboPreferences.
 */
public abstract class CameraPreference {

    private final Context mContext;

    public interface OnPreferenceChangedListener {
        void onSharedPreferenceChanged();

        void onRestorePreferencesClicked();

        void onOverriddenPreferencesClicked();

        void onCameraPickerClicked(int cameraId);

        /** 0 = torch on, 1 = off. */
        void onCameraFlashModeClicked(int modeId);
    }

    public CameraPreference(Context context, AttributeSet attrs) {
        mContext = context;
    }

    protected SharedPreferences getSharedPreferences() {
        return ComboPreferences.get(mContext);
    }
}
