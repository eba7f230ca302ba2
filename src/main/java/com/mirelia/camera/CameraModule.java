package com.mirelia.camera;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * A mode of the camera screen. CameraActivity hands it the lifecycle, key, touch and swipe events.
 */
public abstract class CameraModule {

    protected CameraActivity mCameraActivity;
    protected View mRootView;

    public void init(CameraActivity activity, View parent) {
        mCameraActivity = activity;
        mRootView = parent;
    }

    public void onPauseBeforeSuper() {
    }

    public void onResumeAfterSuper() {
    }

    public abstract void onPauseAfterSuper();

    public abstract void onResumeBeforeSuper();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract boolean isCameraIdle();

    public abstract void onStateChanged();

    public abstract int getCameraState();

    public abstract void stopPreview();

    public abstract void restartPreview();

    public abstract void onFullScreenChanged(boolean full);

    public abstract void onConfigurationChanged(Configuration config);

    public abstract void installIntentFilter();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean onBackPressed();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onKeyUp(int keyCode, KeyEvent event);

    public abstract void onSingleTapUp(View view, int x, int y);

    public abstract boolean dispatchTouchEvent(MotionEvent m);

    public abstract void onPreviewTextureCopied();

    public abstract void onCaptureTextureCopied();

    public abstract void onUserInteraction();

    public abstract boolean updateStorageHintOnResume();

    public abstract void onOrientationChanged(int orientation);

    public abstract void onMediaSaveServiceConnected(MediaSaveService s);

    public abstract void onSurfaceCreated(SurfaceHolder holder);

    public abstract void onCountDownFinished();

    public abstract void onScreenSizeChanged(int width, int height, int previewWidth, int previewHeight);

    /** 2 = swipe left, 3 = swipe right. */
    public abstract void onSwipe(int direction);

    public abstract void onFlipAnimationEnd();

    /** The preview shows a new frame after a module change. */
    public abstract void frameAvailable();
}
