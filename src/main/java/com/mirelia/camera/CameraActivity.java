package com.mirelia.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.mirelia.camera.act.SecureCameraActivity;
import com.mirelia.camera.ui.CameraSurfaceView;
import com.peldevo.mirelia.R;

/**
 * The camera screen. It opens the camera, hosts the current module (here always the scan module)
 * and hands it the lifecycle, key, touch and swipe events. It keeps the camera state the module
 * reads and sets: 1 preview running, 2 preview stopped, 4 focusing, 5 switching.
 */
public class CameraActivity extends ActivityBase implements PreviewGestures.SwipeListener {

    private CameraModule mCurrentModule;
    private CameraSurfaceView mGLRootView;
    private ViewGroup mModuleRoot;
    private CameraManager.CameraProxy mCameraDevice;
    private int mCameraState = 2;
    private int mCachedSwipeEvent = -1;
    private boolean mPaused = true;
    private Thumbnail mThumbnail;
    boolean mSecureCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSecureCamera = this instanceof SecureCameraActivity;
        setContentView(R.layout.camera_main);
        mGLRootView = (CameraSurfaceView) findViewById(R.id.gl_root_view);
        mModuleRoot = (ViewGroup) findViewById(R.id.container);
        openCamera();
        startModule();
    }

    /** The camera the intent asks for, else the first one; none when the device has no camera. */
    private void openCamera() {
        if (mCameraDevice != null) {
            return;
        }
        int cameraId = Util.getCameraFacingIntentExtras(this);
        if (cameraId == -1) {
            cameraId = 0;
        }
        if (cameraId < Camera.getNumberOfCameras()) {
            mCameraDevice = CameraManager.open(cameraId);
        }
    }

    private void closeCamera() {
        if (mCameraDevice != null) {
            mCameraDevice.release();
            mCameraDevice = null;
            mCameraState = 2;
        }
    }

    private void startModule() {
        mCurrentModule = new ScanModule();
        mCurrentModule.init(this, mModuleRoot);
    }

    @Override
    protected void onResume() {
        mPaused = false;
        openCamera();
        mCurrentModule.onResumeBeforeSuper();
        super.onResume();
        mCurrentModule.onResumeAfterSuper();
    }

    @Override
    protected void onPause() {
        mCurrentModule.onPauseBeforeSuper();
        super.onPause();
        mPaused = true;
        mCurrentModule.onPauseAfterSuper();
        closeCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCurrentModule.onStop();
    }

    @Override
    protected void onDestroy() {
        mCurrentModule.onDestroy();
        super.onDestroy();
    }

    /**
     * Leaves the current module for the one at moduleIndex. Only the scan module exists in this
     * code, so every change ends in a new scan module on the same camera.
     */
    public void doChangeCamera(int moduleIndex) {
        mCurrentModule.onPauseBeforeSuper();
        mCurrentModule.onPauseAfterSuper();
        mCurrentModule.onDestroy();
        mModuleRoot.removeAllViews();
        startModule();
        mCurrentModule.onResumeBeforeSuper();
        mCurrentModule.onResumeAfterSuper();
        mCurrentModule.frameAvailable();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent m) {
        if (mCurrentModule != null && mCurrentModule.dispatchTouchEvent(m)) {
            return true;
        }
        return super.dispatchTouchEvent(m);
    }

    @Override
    public void onSwipe(int direction) {
        mCurrentModule.onSwipe(direction);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mCurrentModule.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!mCurrentModule.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public CameraManager.CameraProxy getCameraDevice() {
        return mCameraDevice;
    }

    public CameraSurfaceView getGLRootView() {
        return mGLRootView;
    }

    public int getCameraState() {
        return mCameraState;
    }

    public void setCameraState(int state) {
        if (mCameraState != state) {
            mCameraState = state;
            mCurrentModule.onStateChanged();
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    public boolean isSecureCamera() {
        return mSecureCamera;
    }

    /** No capturing module runs here, so no save service is bound. */
    public MediaSaveService getMediaSaveService() {
        return null;
    }

    public Thumbnail getPhotoThumbnail() {
        return mThumbnail;
    }

    public void setCachedSwipeEvent(int direction) {
        mCachedSwipeEvent = direction;
    }

    public int getAndClearCachedSwipeEvent() {
        int event = mCachedSwipeEvent;
        mCachedSwipeEvent = -1;
        return event;
    }
}
