/*
 * Holds references to the controls after inflation and switches them per module. initViews must
 * run first, because the other methods use the views it finds; initilizeControlByIntent then
 * decides whether the module row may appear at all. It sets mIndicatorAllowed, which
 * showIndicatorPanel checks, so after a scan request later calls to showIndicatorPanel leave the
 * row hidden. A module change only slides the indicator panel; animateToModule does not read the
 * prefs or parameters passed to it.
 */
package com.mirelia.camera.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirelia.camera.ComboPreferences;
import com.mirelia.camera.Util;
import com.peldevo.mirelia.R;

/**
 * The camera's controls over the preview: the top bar (torch, settings, effects, the movie
 * orientation hint), the module indicator panel and the bottom bar (thumbnail, shutter).
 */
public class CameraControls extends FrameLayout {

    /** The scan module's index. */
    public static final int MODULE_SCAN = 2;

    private View mPhotoShutter;
    private RotateImageView mVideoFlash;
    private RotateImageButton mPhotoSetting;
    private RotateImageButton mEffectsButton;
    private ImageView mMovieOrientation;
    private ModuleIndicatorPanel mIndicatorPanel;
    private boolean mIndicatorAllowed = true;

    public CameraControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Finds the buttons and shows those of the module; the torch icon follows its stored setting.
     */
    public void initViews(int moduleIndex, ComboPreferences prefs) {
        mPhotoShutter = findViewById(R.id.photo_shutter);
        mVideoFlash = (RotateImageView) findViewById(R.id.video_flash);
        mPhotoSetting = (RotateImageButton) findViewById(R.id.photo_setting);
        mEffectsButton = (RotateImageButton) findViewById(R.id.effect);
        mMovieOrientation = (ImageView) findViewById(R.id.img_movie_orientation);
        mIndicatorPanel = (ModuleIndicatorPanel) findViewById(R.id.indicator);
        mIndicatorPanel.setCurrentModule(moduleIndex);
        boolean scan = moduleIndex == MODULE_SCAN;
        // The scan module takes no picture and has no photo settings or effects.
        mPhotoShutter.setVisibility(scan ? View.INVISIBLE : View.VISIBLE);
        mPhotoSetting.setVisibility(scan ? View.GONE : View.VISIBLE);
        mEffectsButton.setVisibility(scan ? View.GONE : View.VISIBLE);
        if (scan) {
            // The torch icon follows the saved scan flash mode, or the resource default when none
            // is saved.
            updateVideoFlashButton(prefs.getString("pref_camera_scan_flashmode_key",
                    getContext().getString(R.string.pref_scan_flashmode_default)));
        }
    }

    /** An app asking for a scanned code keeps the scan module: the module row is not offered. */
    public void initilizeControlByIntent(int moduleIndex, Intent intent, ComboPreferences prefs) {
        mIndicatorAllowed = !Util.isScanIntent(intent);
        // Hidden with GONE here, while hideIndicatorPanel uses INVISIBLE; either way,
        // showIndicatorPanel does not show it again after a scan request.
        mIndicatorPanel.setVisibility(mIndicatorAllowed ? View.VISIBLE : View.GONE);
    }

    public View getPhotoShutter() {
        return mPhotoShutter;
    }

    public View getVideoFlash() {
        return mVideoFlash;
    }

    public ImageView getMovie_Orientation() {
        return mMovieOrientation;
    }

    public View getPhotoSetting() {
        return mPhotoSetting;
    }

    public View getEffectsButton() {
        return mEffectsButton;
    }

    public void onOrientationChanged(int orientation) {
        // Only the torch icon is turned here.
        mVideoFlash.setOrientation(orientation, true);
    }

    public void updateVideoFlashButton(String flashMode) {
        // Any mode other than torch, null included, shows the off icon.
        mVideoFlash.setImageResource(Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
                ? R.drawable.ic_camera_light_on : R.drawable.ic_camera_light_off);
    }

    public void showIndicatorPanel() {
        if (mIndicatorAllowed) {
            mIndicatorPanel.setVisibility(View.VISIBLE);
        }
    }

    public void hideIndicatorPanel() {
        // INVISIBLE keeps the panel's space in the layout, so hiding it does not move the other
        // controls.
        mIndicatorPanel.setVisibility(View.INVISIBLE);
    }

    public void animateToModule(int moduleIndex, ComboPreferences prefs, Camera.Parameters params,
            ModuleIndicatorPanel.AnimatioinCallback callback) {
        mIndicatorPanel.animateToModule(moduleIndex, callback);
    }
}
