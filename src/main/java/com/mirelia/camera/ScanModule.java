/*
 * Runs the camera's code-scanning mode: it keeps the preview running, repeatedly hands single
 * preview frames to a background decode thread, and turns a decoded QR code or barcode into a
 * result card, an app launch or an intent result. Control passes through MainHandler. DO_SCAN
 * registers for a one-shot frame, onPreviewFrame posts that frame to the decode thread as
 * R.id.decode, and decode_succeeded or decode_failed either passes the text to onDecodeSuccess or
 * re-arms DO_SCAN. A parallel cycle posts CALL_AUTOFOCUS, and AutoFocusCallback re-posts it after
 * AUTOFOCUS_INTERVAL while mIsScanning holds. The integer camera state kept on CameraActivity (1,
 * 2, 4, 5) gates preview start and stop, focus, zoom and gestures. Pause removes queued scan
 * messages, tells the decode thread to quit and drops the camera proxy; resume re-acquires the
 * proxy and starts a new decode thread.
 */
package com.mirelia.camera;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.mirelia.camera.network.NetworkUtil;
import com.mirelia.camera.platform.PlatformHelper;
import com.mirelia.camera.ui.CameraSurfaceView;
import com.mirelia.camera.ui.ScanCard;
import com.peldevo.mirelia.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.yunos.camera.qrcode.DecodeThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Implements all these listener interfaces so one object receives focus-overlay, preference,
 * sensor, one-shot preview-frame and result-card callbacks; several of the interface methods have
 * empty bodies here.
 */
public class ScanModule extends CameraModule implements ScanController,
        FocusOverlayManager.Listener,
        CameraPreference.OnPreferenceChangedListener,
        SensorEventListener, Camera.PreviewCallback, ScanCard.ActionListener {

    private static final String TAG = "CAM_ScanModule";

    /**
     * Bit flags for setCameraParameters, ORed together: 1|4 = 5 runs the initialize and preference
     * steps. UPDATE_PARAM_ALL is -1, which has every bit set, so all three steps run.
     */
    private static final int UPDATE_PARAM_INITIALIZE = 1;
    private static final int UPDATE_PARAM_ZOOM = 2;
    private static final int UPDATE_PARAM_PREFERENCE = 4;
    private static final int UPDATE_PARAM_ALL = -1;

    /**
     * Message codes for MainHandler; each must differ from the other integer codes it handles (1
     * to 4 below and 18 to 20), since they all share the handler's what field.
     */
    private static final int CHECK_DISPLAY_ROTATION = 5;
    private static final int SHOW_TAP_TO_FOCUS_TOAST = 6;
    private static final int SWITCH_CAMERA_START_ANIMATION = 8;
    private static final int CAMERA_OPEN_DONE = 9;
    private static final int START_PREVIEW_DONE = 10;
    private static final int OPEN_CAMERA_FAIL = 11;
    private static final int CAMERA_DISABLED = 12;
    private static final int CAPTURE_ANIMATION_DONE = 13;
    private static final int CHANGE_MODULE = 17;
    private static final int START_PREVIEW_ANIMATION_DONE = 14;

    /**
     * Scan-loop messages: DO_SCAN requests one frame, CALL_AUTOFOCUS runs one focus pass, and
     * RESTART_SCAN resets the whole loop through restartDecode.
     */
    private static final int DO_SCAN = 18;
    private static final int CALL_AUTOFOCUS = 19;
    private static final int RESTART_SCAN = 20;

    /**
     * Content categories stored in mUTContentType by processQRCodeResultOffline; jumpAppOffline
     * compares the name it receives against the first two.
     */
    private static final String CONTENT_TYPE_LAIWANG = "laiwang";
    private static final String CONTENT_TYPE_ALIPAY = "alipay";
    private static final String CONTENT_TYPE_LINK = "weblink";
    private static final String CONTENT_TYPE_VCARD = "vcard";
    private static final String CONTENT_TYPE_TEXT = "text";
    private static final String CONTENT_TYPE_NONE = "none";

    /**
     * Code categories: mUTCodeType starts at CODETYPE_NONE, and the barcode and qrcode values are
     * also passed to NetworkUtil as the code type of a request.
     */
    private static final String CODETYPE_NONE = "none";
    private static final String CODETYPE_BARCODE = "barcode";
    private static final String CODETYPE_QRCODE = "qrcode";

    private static final int SETUP_PREVIEW = 1;
    private static final int FIRST_TIME_INIT = 2;
    private static final int CLEAR_SCREEN_DELAY = 3;
    private static final int SET_CAMERA_PARAMETERS_WHEN_IDLE = 4;

    /**
     * SCAN_INTERVAL is the delay before the next DO_SCAN after a failed decode; at 0, the next
     * frame is requested as soon as the handler's queue reaches the message. AUTOFOCUS_INTERVAL is
     * the 1000 ms gap between focus passes.
     */
    private static final int SCAN_INTERVAL = 0;
    private static final int AUTOFOCUS_INTERVAL = 1000;

    /**
     * Scan-level state, separate from the activity's camera state: startPreview and restartDecode
     * set PREVIEW, a decoded result sets SUCCESS, and onSwipe acts only in PREVIEW.
     */
    private static enum State {
        PREVIEW, SUCCESS, DONE
    }

    // When setCameraParametersWhenIdle() is called, we accumulate the subsets
    // needed to be updated in mUpdateSet.
    private int mUpdateSet;

    /**
     * How long the screen stays on after resume: 2 * 60 * 1000 = 120000 ms, two minutes, after
     * which CLEAR_SCREEN_DELAY clears the flag.
     */
    private static final int SCREEN_DELAY = 2 * 60 * 1000;
    private static final int KEEP_CAMERA_TIMEOUT = 1000; // ms

    private CameraActivity mActivity;
    private boolean mPaused = false;

    /**
     * Target module for a swipe-driven mode change, or -1 when no change is pending; onSwipe sets
     * it and onAnimationEnd may step it further before switching.
     */
    private int mPendingModuleIndex = -1;

    /**
     * -1 for no result or a failed decode, 0 for a QR code, and 1 for any other ZXing format;
     * onDecodeSuccess picks its result handler from this value.
     */
    private int mResultType = -1;

    private CameraManager.CameraProxy mCameraDevice;
    private int mCameraId;
    /**
     * True from autoFocus until the preference parameters are next applied; while it is true, the
     * focus and metering areas are left untouched.
     */
    private boolean mIsAutoFocusCallback = false;
    /**
     * Held as Object and cast back in updateAutoFocusMoveCallback, which registers it only in
     * continuous-picture focus mode.
     */
    private final Object mAutoFocusMoveCallback = new AutoFocusMoveCallback();
    private final AutoFocusCallback mAutoFocusCallback =
            new AutoFocusCallback();

    private Location mLocation;

    // The degrees of the device rotated clockwise from its natural orientation.
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    protected int mPendingSwitchCameraId = -1;

    /**
     * mDisplayOrientation follows the current display rotation and goes to the focus manager and
     * to the non-texture preview. mCameraDisplayOrientation is computed for rotation 0 and goes to
     * the SurfaceTexture preview.
     */
    private int mDisplayOrientation;
    private int mCameraDisplayOrientation;

    private Camera.Parameters mParameters;

    /**
     * Capability flags read once from mInitialParams; they decide whether the AE and AWB locks and
     * the focus or metering areas are written at all.
     */
    private boolean mAeLockSupported;
    private boolean mAwbLockSupported;
    private boolean mFocusAreaSupported;
    private boolean mMeteringAreaSupported;

    private int mDisplayRotation;
    private ScanUI mUI;
    private PreferenceGroup mPreferenceGroup;
    private FocusOverlayManager mFocusManager;
    private boolean isFullscreen;

    /**
     * Created together with the module, so it handles messages on the looper of the thread that
     * constructed this module.
     */
    private final MainHandler mHandler = new MainHandler();
    private Camera.Parameters mInitialParams;
    private SoundPool mSoundPool;
    private int mSoundId;

    /**
     * Opened in init and never closed in this class, so the block() in onCameraOpened returns at
     * once after init has run.
     */
    private ConditionVariable mStartPreviewPrerequisiteReady = new ConditionVariable();

    /**
     * Guards initializeFirstTime so location setup and the UI's first-time init happen once; later
     * resumes go through initializeSecondTime.
     */
    private boolean mFirstTimeInitialized;
    private boolean mCameraStartedFirstTime = false;
    
    private boolean mOpenCameraFail;
    private boolean mCameraDisabled;
    
    /**
     * Set by onSwipe while a module change waits for its fade frame; onPreviewFrame clears it
     * after starting the fade, so later frames go to decoding.
     */
    private boolean mIsChangeingModule = false;
    
    private final CameraErrorCallback mErrorCallback = new CameraErrorCallback();

    /**
     * Last decoded text, read by addContact, openBarcodeInBrowser, the deep-link builders and
     * setResultAndFinish; cancel sets it to null.
     */
    private String mScanResult;
    /**
     * Zoom index applied by updateCameraParametersZoom; onZoomChanged updates it and
     * onResumeAfterSuper resets it to 0.
     */
    private int mZoomValue;
    
    public long mShutterLag;
    public long mShutterToPictureDisplayedTime;
    public long mPictureDisplayedToJpegCallbackTime;
    public long mJpegCallbackFinishTime;
    public long mCaptureStartTime;
    private byte[] mPreviewData;
    public long mAutoFocusTime;

    private SensorManager mSensorManager;
    /**
     * Latest accelerometer and magnetometer readings, kept apart so each sensor event is combined
     * with the other sensor's last reading; mR receives a 4x4 rotation matrix (16 entries).
     */
    private float[] mGData = new float[3];
    private float[] mMData = new float[3];
    private float[] mR = new float[16];
    /**
     * Compass heading in whole degrees from 0 to 359, or -1 until the first sensor event.
     */
    private int mHeading = -1;

    /**
     * True while the scan loop runs. stopDecode clears it after a result, which stops
     * AutoFocusCallback from re-posting CALL_AUTOFOCUS, and restartDecode sets it again.
     */
    private boolean mIsScanning = true;
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Background decoder: a new one is started on each resume and told to quit on pause. Frames
     * reach it as R.id.decode messages.
     */
    private DecodeThread decodeThread;
    /**
     * Time of the last DO_SCAN frame request, used only to log how long a successful scan took.
     */
    private long mScanTime;

    private LocationManager mLocationManager;
    /**
     * Share URL for the last barcode; it is set only on the online barcode path and is sent by
     * shareContent.
     */
    private String mShareUrl;
    /**
     * True when the activity was started with a scan intent. Results then go to an invocation card
     * unless the extra_scan_prcess_result extra asks for normal processing, and swipes to other
     * modules are ignored.
     */
    private boolean mIsScanIntent = false;
    private boolean mIsRecordLocation = false;

    /**
     * Makes stopDecode initialize the scan card only on the first result of this module instance.
     */
    private boolean mIsScanCardInitialized = false;
    private String mFlashMode;

    private ComboPreferences mPreferences;

    private String mUTCodeType = CODETYPE_NONE;
    private String mUTContentType = CONTENT_TYPE_NONE;
    private String mUuid;

    private State mState;

    private class MainHandler extends Handler {
        public MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SETUP_PREVIEW: {
                    startPreview();
                    break;
                }
                // Removing the pending DO_SCAN and CALL_AUTOFOCUS stops both loops before the
                // result is shown; without this, a queued frame request or focus pass would still
                // run behind the result card.
                case R.id.decode_succeeded: {
                	removeMessages(DO_SCAN);
                	removeMessages(CALL_AUTOFOCUS);
                    Result result = (Result)msg.obj;
                    String resultText = result.getText();
                    BarcodeFormat barcodeType = result.getBarcodeFormat();
                    // QR_CODE maps to 0; every other ZXing format, such as EAN_13, maps to 1 and
                    // takes the barcode path.
                    if (BarcodeFormat.QR_CODE == barcodeType) {
                        mResultType = 0;
                    } else {
                        mResultType = 1;
                    }
                    mState = State.SUCCESS;
                    // play the scan success sound
                    playSuccessSound();
                    onDecodeSuccess(resultText);
                    break;
                }
                case R.id.decode_failed: {
                	// Removing first keeps at most one DO_SCAN queued; with SCAN_INTERVAL at 0,
                	// the next frame is requested right after the messages already waiting.
                	removeMessages(DO_SCAN);
                	sendEmptyMessageDelayed(DO_SCAN, SCAN_INTERVAL);
                    mResultType = -1;
                    break;
                }
                case CLEAR_SCREEN_DELAY: {
                    // Posted by keepScreenOnAwhile two minutes after resume; resetScreenOn cancels
                    // it.
                    mActivity.getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }

                case FIRST_TIME_INIT: {
                    initializeFirstTime();
                    break;
                }

                case SET_CAMERA_PARAMETERS_WHEN_IDLE: {
                    // The retry queued by setCameraParametersWhenIdle; passing 0 adds no flags, so
                    // only the subsets already collected in mUpdateSet are applied, and only if
                    // the camera is idle by now.
                    setCameraParametersWhenIdle(0);
                    break;
                }

                case CHECK_DISPLAY_ROTATION: {
                    // Set the display orientation if display rotation has
                    // changed.
                    if (Util.getDisplayRotation(mActivity) != mDisplayRotation) {
                        setDisplayOrientation();
                    }
                    break;
                }

                case CAMERA_OPEN_DONE: {
                    // Posted by init and onResumeAfterSuper once a device proxy is available.
                    onCameraOpened();
                    break;
                }

                case START_PREVIEW_DONE: {
                    onPreviewStarted();

                    break;
                }

                case OPEN_CAMERA_FAIL: {
                    // The flag stays set; onResumeAfterSuper returns early while it is true, so no
                    // decode thread, sensors or screen timer are started.
                    mOpenCameraFail = true;
                    Util.showErrorAndFinish(mActivity,
                            R.string.cannot_connect_camera);
                    break;
                }

                case CAMERA_DISABLED: {
                    mCameraDisabled = true;
                    break;
                }

                case START_PREVIEW_ANIMATION_DONE: {
                    // Puts the activity's camera state to 1, the value that autoFocus and the
                    // volume-key zoom require.
                    mActivity.setCameraState(1);
                    break;
                }

                case CHANGE_MODULE: {
                    // Switches to the pending module index and clears it, so a later swipe can
                    // start another change.
                    mActivity.doChangeCamera(mPendingModuleIndex);
                    mPendingModuleIndex = -1;
                    break;
                }
                
                case DO_SCAN: {
                    Log.d("dyb", "START_SCAN");
                    // Skipped when the proxy is gone, such as after pause; nothing re-posts
                    // DO_SCAN then, so the loop waits for RESTART_SCAN.
                    if (mCameraDevice != null) {
                        mCameraDevice.setOneshotPreviewCallback(ScanModule.this);
                        mScanTime = System.currentTimeMillis();
                    }
                    break;
                }
                
                case CALL_AUTOFOCUS: {
                    // Removing after the call drops any duplicate CALL_AUTOFOCUS that was queued
                    // while this one waited.
                    autoFocus();
                    removeMessages(CALL_AUTOFOCUS);
                    break;
                }
                
                case RESTART_SCAN: {
                    // Posted by startPreview while mIsScanning holds and by the back key while a
                    // result is shown.
                    restartDecode();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Requires mPreferenceGroup, which openCameraCommon loads after the camera opens; the id is
     * stored as its decimal string, so 1 becomes "1".
     */
    protected void setCameraId(int cameraId) {
        ListPreference pref = mPreferenceGroup.findPreference(
                "pref_camera_id_key");
        pref.setValue("" + cameraId);
    }

    /**
     * Must run after initializeCapabilities, because a new manager is built from mInitialParams.
     * An existing manager is kept and only has its queued messages cleared; a new one mirrors for
     * a front-facing camera.
     */
    private void initializeFocusManager() {
        if (mFocusManager != null) {
            mFocusManager.removeMessages();
        } else {
            Camera.CameraInfo[] info = CameraHolder.instance().getCameraInfo();
            boolean mirror = (info[mCameraId].facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            String[] defaultFocusModes = mActivity.getResources().getStringArray(
                    R.array.pref_camera_focusmode_default_array);
            mFocusManager = new FocusOverlayManager(mPreferences, defaultFocusModes, mInitialParams,
                    this, mirror, mActivity.getMainLooper(), mUI);
        }
    }
    
    /**
     * Reads the device's parameters once and derives the four capability flags; mInitialParams is
     * reused by the focus manager and by loadCameraPreferences.
     */
    private void initializeCapabilities() {
        mInitialParams = mCameraDevice.getParameters();
        mFocusAreaSupported = Util.isFocusAreaSupported(mInitialParams);
        mMeteringAreaSupported = Util.isMeteringAreaSupported(mInitialParams);
        mAeLockSupported = Util.isAutoExposureLockSupported(mInitialParams);
        mAwbLockSupported = Util.isAutoWhiteBalanceLockSupported(mInitialParams);
      
    }

    private void initializeFirstTime() {
        if (mFirstTimeInitialized)
            return;

        initializeLocationSettings();

        mUI.initializeFirstTime();

        mFirstTimeInitialized = true;
    }

    /**
     * Runs on every resume after the first: location recording is re-read from preferences, and
     * the UI refreshes from the current mParameters.
     */
    private void initializeSecondTime() {
        initializeLocationSettings();
        mUI.initializeSecondTime(mParameters);
    }

    /**
     * Resolves the flash mode in order: the stored preference if the device lists it, otherwise
     * the device's current mode, and the no-flash string when the device reports none. Only the
     * first case writes a flash mode into mParameters.
     */
    private void setFlashParameters() {
        mFlashMode = mPreferences.getString("pref_camera_scan_flashmode_key",
                mActivity.getString(R.string.pref_scan_flashmode_default));

        List<String> supportedFlash = mParameters.getSupportedFlashModes();
        if (Util.isSupported(mFlashMode, supportedFlash)) {
            mParameters.setFlashMode(mFlashMode);
        } else {
            mFlashMode = mParameters.getFlashMode();
            if (mFlashMode == null) {
                mFlashMode = mActivity.getString(
                        R.string.pref_camera_flashmode_no_flash);
            }
        }
        
        // Always sets FOCUS_MODE_AUTO. Because startPreview calls this after setCameraParameters,
        // it replaces the mode taken from the focus manager, and autoFocus then runs in this mode.
        mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

        // Without a device, only mParameters changes; the value reaches the camera with the next
        // setParameters.
        if (mCameraDevice != null) {
            mCameraDevice.setParameters(mParameters);
        }
    }

    /**
     * Applies the selected subsets to mParameters, then writes them in one setParameters call, so
     * a device is required. Example: updateSet 6 (2|4) runs the zoom and preference steps but not
     * the initialize step. mIsAutoFocusCallback is cleared only after the preference step, so that
     * step still skips areas if a focus pass was running.
     */
    private void setCameraParameters(int updateSet) {
        if ((updateSet & UPDATE_PARAM_INITIALIZE) != 0) {
            updateCameraParametersInitialize();
        }

        if ((updateSet & UPDATE_PARAM_ZOOM) != 0) {
            updateCameraParametersZoom();
        }

        if ((updateSet & UPDATE_PARAM_PREFERENCE) != 0) {
            updateCameraParametersPreference();
            mIsAutoFocusCallback = false;
        }

        mCameraDevice.setParameters(mParameters);
    }

    // If the Camera is idle, update the parameters immediately, otherwise
    // accumulate them in mUpdateSet and update later.
    private void setCameraParametersWhenIdle(int additionalUpdateSet) {
        // Example: a call with 2 while the camera is busy leaves mUpdateSet at 2, a second call
        // with 4 makes it 6, and the queued retry applies both subsets at once.
        mUpdateSet |= additionalUpdateSet;
        if (mCameraDevice == null) {
            // We will update all the parameters when we open the device, so
            // we don't need to do anything now.
            mUpdateSet = 0;
            return;
        } else if (isCameraIdle()) {
            setCameraParameters(mUpdateSet);
            mUpdateSet = 0;
        } else {
            // Only one retry is queued at a time; it returns through
            // SET_CAMERA_PARAMETERS_WHEN_IDLE after 1000 ms and checks idleness again.
            if (!mHandler.hasMessages(SET_CAMERA_PARAMETERS_WHEN_IDLE)) {
                mHandler.sendEmptyMessageDelayed(SET_CAMERA_PARAMETERS_WHEN_IDLE,
                        1000);
            }
        }
    }

    private void updateCameraParametersInitialize() {
        // Reset preview frame rate to the maximum.
        List<Integer> frameRates = mParameters.getSupportedPreviewFrameRates();
        // A null list skips the step; from a list such as [15, 24, 30], Collections.max picks 30.
        if (frameRates != null) {
            Integer max = Collections.max(frameRates);
            mParameters.setPreviewFrameRate(max);
        }

        // These are string keys set directly: recording-hint is turned off, and
        // video-stabilization is turned off only where the device reports
        // video-stabilization-supported as "true".
        mParameters.set("recording-hint", "false");

        String videoStabilization = mParameters
                .get("video-stabilization-supported");
        if ("true".equals(videoStabilization)) {
            mParameters.set("video-stabilization", "false");
        }
    }

    private void updateCameraParametersZoom() {
        // Set zoom parameters.
        if (mParameters.isZoomSupported()) {
            // mZoomValue is an index into the device's zoom ratios, where 0 means no zoom.
            mParameters.setZoom(mZoomValue);
        }
    }

    private void updateCameraParametersPreference() {
        Log.v(TAG,"updateCameraParametersPreference");
        // Each step is gated on the flags from initializeCapabilities; the helper methods then
        // check the same flags again.
        if (mAeLockSupported) {
            setAutoExposureLockIfSupported();
        }

        if (mAwbLockSupported) {
            setAutoWhiteBalanceLockIfSupported();
        }

        setFocusAreasIfSupported();
        setMeteringAreasIfSupported();

        // Set picture size to the largest supported one.
        Camera.Size size = mParameters.getPictureSize();
        // Picks the largest picture size by pixel count; on a tie, the first size listed wins.
        // Example: 4160x3120 (12979200 pixels) beats 4096x3072 (12582912).
        int maxPix = 0;
        List<Camera.Size> sizes = mParameters.getSupportedPictureSizes();
        for(Camera.Size size_t : sizes){
            if(size_t.width * size_t.height > maxPix){
                maxPix = size_t.width * size_t.height;
                size = size_t;
            }
        }
        mParameters.setPictureSize(size.width, size.height);

        // Set preview size.
        Camera.Size previewSize = mParameters.getPreviewSize();
        // PlatformHelper chooses the scan preview size. stopPreviewAfterInit makes the same
        // comparison, so the preview is already stopped before the size changes here.
        Camera.Size size2 = PlatformHelper.getScanResolution(mParameters.getSupportedPreviewSizes());
        Log.v(TAG, "current preview size("+previewSize.width+"x"+previewSize.height+")");
        Log.v(TAG, "optimal preview size("+size2.width+"x"+size2.height+")");
        if (!previewSize.equals(size2)) {
            mParameters.setPreviewSize(size2.width, size2.height);
            // Written first, or the re-read would drop the new size and the settings above.
            mCameraDevice.setParameters(mParameters);
            mParameters = mCameraDevice.getParameters();
        }
        mParameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);

        // The focus manager's override is set to null before its mode is copied into mParameters;
        // setFlashParameters later writes FOCUS_MODE_AUTO over it.
        mFocusManager.overrideFocusMode(null);
        mParameters.setFocusMode(mFocusManager.getFocusMode());

        updateAutoFocusMoveCallback();

    }

    private void setAutoExposureLockIfSupported() {
        if (mAeLockSupported) {
            // Both locks take the same value from the focus manager, so AE and AWB are locked or
            // unlocked together.
            mParameters.setAutoExposureLock(mFocusManager.getAeAwbLock());
        }
    }

    private void setAutoWhiteBalanceLockIfSupported() {
        if (mAwbLockSupported) {
            mParameters.setAutoWhiteBalanceLock(mFocusManager.getAeAwbLock());
        }
    }

    private void setFocusAreasIfSupported() {
        // Skipped while a focus pass started by autoFocus is pending, so the areas in use are not
        // rewritten mid-pass.
        if (mFocusAreaSupported && !mIsAutoFocusCallback) {
            mParameters.setFocusAreas(mFocusManager.getFocusAreas());
        }
    }

    private void setMeteringAreasIfSupported() {
        if (mMeteringAreaSupported && !mIsAutoFocusCallback) {
            mParameters.setMeteringAreas(mFocusManager.getMeteringAreas());
        }
    }

    private void updateAutoFocusMoveCallback() {
        // Registers the move callback only in FOCUS_MODE_CONTINUOUS_PICTURE and clears it in every
        // other mode.
        if (mParameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCameraDevice.setAutoFocusMoveCallback((AutoFocusMoveCallback) mAutoFocusMoveCallback);
        } else {
            mCameraDevice.setAutoFocusMoveCallback(null);
        }
    }

    /**
     * Handles START_PREVIEW_DONE. It re-reads mParameters so the GL view gets the size the device
     * actually uses, applies flash, lets the UI build its flash control, and then sets camera
     * state 1, which autoFocus requires.
     */
    private void onPreviewStarted() {
        Log.v(TAG, "onPreviewStarted");
        mParameters = mCameraDevice.getParameters();
        Camera.Size previewsize = mParameters.getPreviewSize();
        mActivity.getGLRootView().setPreviewSize(previewsize.width, previewsize.height, true);//support change preview size where preview started.
        startFaceDetection();
        setFlashParameters();
        mUI.initializeFlash(mParameters);
        mActivity.setCameraState(1);
    }

    /**
     * Waits on mStartPreviewPrerequisiteReady, starts the preview, sizes the focus overlay from
     * the GL drawing area, loads the success sound and loads preferences for the UI. A new
     * SoundPool is made on each opening, and onPauseAfterSuper releases it.
     */
    private void onCameraOpened() {
        Log.v(TAG, "onCameraOpened");

        mParameters = mCameraDevice.getParameters();
        mStartPreviewPrerequisiteReady.block();

        startPreview();

		// getDrawingAreaSize fills three ints, which go unchanged to the focus manager's
		// setPreviewSize.
		int [] size = new int[3];
        mActivity.getGLRootView().getDrawingAreaSize(size);
        mFocusManager.setPreviewSize(size[0], size[1], size[2]);

        // One stream at a time on STREAM_MUSIC; mSoundId is the handle that playSuccessSound and
        // onPauseAfterSuper use.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundId = mSoundPool.load(mActivity, R.raw.scan_success, 1);
        mSoundPool.setVolume(mSoundId, 1.0f, 1.0f);

        openCameraCommon();
    }

    /**
     * Idle means camera state 1 or 2, or a focus manager that reports focus complete; otherwise,
     * for example in state 4 during a focus pass, setCameraParametersWhenIdle defers its work.
     */
    @Override
    public boolean isCameraIdle() {
        return (mActivity.getCameraState() == 1)
                || (mActivity.getCameraState() == 2)
                || ((mFocusManager != null) && mFocusManager.isFocusCompleted());
    }

    /**
     * Full preview restart; mParameters must already be loaded. When no SurfaceTexture exists yet,
     * the method returns early, and no RESTART_SCAN or START_PREVIEW_DONE is posted.
     */
    private void startPreview() {
        Log.v(TAG, "startPreview");
        mCameraDevice.setErrorCallback(mErrorCallback);
        mState = State.PREVIEW;
        // In state 2 the preview counts as already stopped and stopPreview is skipped; in any
        // other state it is stopped first.
        if (mActivity.getCameraState() != 2)
            stopPreview();

        setDisplayOrientation();
        // UPDATE_PARAM_ALL writes the initialize, zoom and preference subsets before the preview
        // starts.
        setCameraParameters(UPDATE_PARAM_ALL);

        if (ApiHelper.HAS_SURFACE_TEXTURE) {
            CameraSurfaceView mSurfaceView = mActivity.getGLRootView();

            // The UI takes its texture from the GL view once and reuses it on later restarts.
            if (mUI.getSurfaceTexture() == null)
                mUI.setSurfaceTexture(mSurfaceView.getSurfaceTexture());
            mCameraDevice.setDisplayOrientation(mCameraDisplayOrientation);
            SurfaceTexture st = (SurfaceTexture) mUI.getSurfaceTexture();
            if (st == null)
                return;
            mCameraDevice.setPreviewTextureAsync(st);
        } else {
            mCameraDevice.setDisplayOrientation(mDisplayOrientation);
        }

        // The device start is issued only from state 2; the state becomes 1 when
        // START_PREVIEW_DONE reaches onPreviewStarted.
        if (mActivity.getCameraState() == 2) {
            Log.v(TAG, "CameraDevice startPreview");
            mCameraDevice.startPreviewAsync();
        }
        mFocusManager.onPreviewStarted();
        mActivity.getGLRootView().startPreview(mCameraId);
        setFlashParameters();
        
        // Restarts the scan loop only when no result is on screen; after a result, the back key or
        // cancel restarts it.
        if (mIsScanning) {
            mHandler.sendEmptyMessage(RESTART_SCAN);
        }
        
        // Posted rather than called, so onPreviewStarted and the rotation check run after this
        // method returns.
        mHandler.sendEmptyMessage(START_PREVIEW_DONE);
        mHandler.sendEmptyMessage(CHECK_DISPLAY_ROTATION);
    }

    /**
     * Preferences are loaded before the UI receives mPreferenceGroup.
     */
    private void openCameraCommon() {
        loadCameraPreferences();
        mUI.onCameraOpened(mPreferenceGroup, mPreferences,
                mParameters, this);
    }

    private void setDisplayOrientation() {
        // mDisplayRotation is kept so CHECK_DISPLAY_ROTATION can detect a later change and call
        // this again.
        mDisplayRotation = Util.getDisplayRotation(mActivity);
        mDisplayOrientation = Util.getDisplayOrientation(mDisplayRotation, mCameraId);
        mCameraDisplayOrientation = Util.getDisplayOrientation(0, mCameraId);
        if (mFocusManager != null) {
            mFocusManager.setDisplayOrientation(mDisplayOrientation);
        }
    }

    @Override
    public void onStateChanged() {
        // Enables gestures in states 1 and 4 and disables them in 2 and 5; any other state leaves
        // them as they are.
        switch (mActivity.getCameraState()) {
            case 1:
            case 4: {
                mUI.enableGestures(true);
                break;
            }
            case 2:
                /* fall through */
            case 5: {
                mUI.enableGestures(false);
                break;
            }
        }
    }

    private int getPreferredCameraId(ComboPreferences preferences) {
        // A camera id from the intent extras wins; with none (-1), camera 0 is stored as the
        // global preference and used.
        int intentCameraId = Util.getCameraFacingIntentExtras(mActivity);
        if (intentCameraId == -1) {
            CameraSettings.writePreferredCameraId(mPreferences.getGlobal(), 0);
            intentCameraId = 0;
        }
        return intentCameraId;
    }
    
    @Override
    public void init(CameraActivity activity, View parent) {
    	Log.v(TAG,"init module");
        super.init(activity, parent);

        mActivity = activity;
        isFullscreen = false;
        mPendingModuleIndex = -1;
        // Decided once per init; it shapes result handling and blocks swipes for the whole
        // session.
        mIsScanIntent = Util.isScanIntent(mActivity.getIntent());
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The GL view receives the default display's size in pixels.
        mActivity.getGLRootView().setScreenSize(dm.widthPixels, dm.heightPixels);

        mPreferences = new ComboPreferences(mActivity);
        mCameraId = getPreferredCameraId(mPreferences);

        mPreferences.setLocalId(mActivity, mCameraId);

        mUI = new ScanUI(activity, this, parent, mPreferences);
        mUI.setListener(this);
        resetExposureCompensation();

        mStartPreviewPrerequisiteReady.open();

        mLocationManager = new LocationManager(mActivity, mUI);

        mSensorManager = (SensorManager)mActivity.getSystemService(Context.SENSOR_SERVICE);
        
        mActivity.getGLRootView().setFilter(0, null);
        // The activity owns the device proxy; a null proxy counts as a failure only when the
        // activity is not paused.
        mCameraDevice = mActivity.getCameraDevice();
        if (mCameraDevice == null) {
            if (activity.isPaused()) {
                Log.v(TAG, "activity is paused, so cancel init");
            } else {
                mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
            }
        } else {
        	stopPreviewAfterInit();//stop preview if need change preview frame
            // When init runs on the handler's thread, CAMERA_OPEN_DONE is handled after init
            // returns, so onCameraOpened finds mInitialParams and the focus manager already set by
            // the lines below.
            mHandler.sendEmptyMessage(CAMERA_OPEN_DONE);
            initializeCapabilities();
            if (mFocusManager == null) {
                initializeFocusManager();
            }
        }
        Log.v(TAG,"init module end");

    }

    /**
     * Compares the current preview size with the scan size from PlatformHelper and stops the
     * preview when they differ. The activity ends in camera state 2 either way, so startPreview
     * skips its own stop and issues startPreviewAsync.
     */
    private void stopPreviewAfterInit() {
        mParameters = mCameraDevice.getParameters();
        Camera.Size previewSize = mParameters.getPreviewSize();
        Camera.Size size2 = PlatformHelper.getScanResolution(mParameters.getSupportedPreviewSizes());
        Log.v(TAG, "current preview size("+previewSize.width+"x"+previewSize.height+")");
        Log.v(TAG, "optimal preview size("+size2.width+"x"+size2.height+")");
        if (!previewSize.equals(size2)) {
            Log.v(TAG, "stop preview after init");
            mCameraDevice.stopPreview();
            mActivity.setCameraState(2);
        }
        mActivity.setCameraState(2);
    }

    @Override
    public void onFullScreenChanged(boolean full) {
    }
    
    @Override
    public void onPauseBeforeSuper() {
        Log.d("dyb_scan", "onPauseBeforeSuper");
        super.onPauseBeforeSuper();
        if (mUI != null) {
            mUI.stopAnimation();
        }

    	// mPaused makes AutoFocusCallback ignore late callbacks and makes onZoomChanged and
    	// restartPreview do nothing.
    	mPaused = true;
    	
    	// Asks the decode thread to quit; onResumeAfterSuper creates a new one.
    	if (decodeThread != null) {
            Message message = decodeThread.getHandler().obtainMessage(R.id.quit);
            message.sendToTarget();
        }
    	
    	if (null != mCameraDevice) {
            // Clears the preview callback so no further frames reach onPreviewFrame.
            mCameraDevice.setPreviewCallback(null);
        }
    	
        // Unregisters both sensors that resume registered; each lookup is checked for null because
        // a device may lack either sensor.
        if (mSensorManager != null) {
            Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (gsensor != null) {
                mSensorManager.unregisterListener(this, gsensor);
            }
            Sensor msensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (msensor != null) {
                mSensorManager.unregisterListener(this, msensor);
            }
        }
    }

    /**
     * Removes every message this module posts, scan-loop ones included, before dropping the device
     * reference. This way no queued DO_SCAN or CALL_AUTOFOCUS reaches a released camera. Callbacks
     * are cleared on the proxy before it is nulled. The sound pool is released; the camera's next
     * opening makes a new one.
     */
    @Override
    public void onPauseAfterSuper() {
        Log.d(TAG, "onPauseAfterSuper");
        
        // Resets ActivityBase's first-start-after-screen-on flag when running as a secure camera
        // with a device.
        if (mCameraDevice != null && mActivity.isSecureCamera() && ActivityBase.isFirstStartAfterScreenOn()) {
            ActivityBase.resetFirstStartAfterScreenOn();
        }
        
        // The focus cancel is skipped in state 2.
        if (mCameraDevice != null && mActivity.getCameraState() != 2) {
            mCameraDevice.cancelAutoFocus();
        }
        
        if (mLocationManager != null){
            // Stops location recording; initializeLocationSettings turns it back on from
            // preferences on resume.
            mLocationManager.recordLocation(false);
        }
        
        mHandler.removeMessages(SETUP_PREVIEW);
        mHandler.removeMessages(FIRST_TIME_INIT);
        mHandler.removeMessages(CHECK_DISPLAY_ROTATION);
        mHandler.removeMessages(SWITCH_CAMERA_START_ANIMATION);
        mHandler.removeMessages(CAMERA_OPEN_DONE);
        mHandler.removeMessages(START_PREVIEW_DONE);
        mHandler.removeMessages(OPEN_CAMERA_FAIL);
        mHandler.removeMessages(CAMERA_DISABLED);
        mHandler.removeMessages(START_PREVIEW_ANIMATION_DONE);
        
        mHandler.removeMessages(R.id.decode);
        mHandler.removeMessages(R.id.decode_succeeded);
        mHandler.removeMessages(R.id.decode_failed);
        mHandler.removeMessages(DO_SCAN);
        mHandler.removeMessages(CALL_AUTOFOCUS);
        mHandler.removeMessages(RESTART_SCAN);

        if (mFocusManager != null){
            mFocusManager.removeMessages();
        }
        
        if (mCameraDevice != null) {
            mCameraDevice.setPreviewCallback(null);
            mCameraDevice.setErrorCallback(null);
            mCameraDevice.setOneshotPreviewCallback(null);
            mCameraDevice.setAutoFocusMoveCallback(null);
            mCameraDevice = null;
            mActivity.setCameraState(2);
            if (mFocusManager != null)
                mFocusManager.onCameraReleased();
        }
        resetScreenOn();
        mPendingSwitchCameraId = -1;

        MediaSaveService mediaSaveService = mActivity.getMediaSaveService();
        if (mediaSaveService != null) {
            mediaSaveService.setListener(null);
        }
        
        if (mSoundPool != null) {
            mSoundPool.unload(mSoundId);
            mSoundPool.release();
            mSoundPool = null;
        }
        
        mIsAutoFocusCallback = false;
    }
    
    /**
     * Reads the extra_scan_prcess_result boolean, which is false when absent; true gives a scan
     * intent the normal result processing.
     */
    public boolean isProcessScanResult () {
        return mActivity.getIntent().getBooleanExtra("extra_scan_prcess_result", false);
    }

    /**
     * Resets a stored exposure compensation value that is not "0" back to "0".
     */
    private void resetExposureCompensation() {
        String value = mPreferences.getString(
                "pref_camera_exposure_key",
                "0");
        if (!"0".equals(value)) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("pref_camera_exposure_key", "0");
            editor.apply();
        }
    }

    private void resetScreenOn() {
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void keepScreenOnAwhile() {
        // Removing the pending CLEAR_SCREEN_DELAY first restarts the two-minute timer instead of
        // keeping an earlier deadline.
        mHandler.removeMessages(CLEAR_SCREEN_DELAY);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
    }
    
    @Override
    public void onResumeBeforeSuper() {
        Log.d("dyb_scan", "onResumeBeforeSuper");
        mPaused = false;
    }
    
    @Override
    public void onResumeAfterSuper() {
        Log.d(TAG, "onResumeAfterSuper");
        
        // Re-acquires the device dropped by onPauseAfterSuper; as in init, a null proxy counts as
        // a failure only when the activity is not paused.
        if (mCameraDevice == null) {
            mCameraDevice = mActivity.getCameraDevice();
            if (mCameraDevice == null) {
                if (mActivity.isPaused()) {
                    Log.v(TAG, "activity is paused, so cancel onResumeBeforeSuper");
                    return;
                } else {
                    mHandler.sendEmptyMessage(OPEN_CAMERA_FAIL);
                    return;
                }
            } else {
            	mHandler.sendEmptyMessage(CAMERA_OPEN_DONE);
                initializeCapabilities();
                if (mFocusManager == null)
                    initializeFocusManager();
            }
        }
        
        // A failed open or a disabled camera stops the resume here, before the decode thread, the
        // sensors and the screen timer are started.
        if (mOpenCameraFail || mCameraDisabled)
            return;

        decodeThread = new DecodeThread(mActivity, this);
        decodeThread.start();
        
        // Zoom restarts at 0 on each resume; updateCameraParametersZoom applies it on the next
        // full parameter update.
        mZoomValue = 0;        
        
        // The exposure compensation preference is reset only when the activity is in state 2.
        if (mActivity.getCameraState() == 2)
            resetExposureCompensation();

        // FIRST_TIME_INIT is posted, not called, so the UI's first-time setup runs after this
        // method; initializeFirstTime guards against a second run.
        if (!mFirstTimeInitialized) {
            mHandler.sendEmptyMessage(FIRST_TIME_INIT);
        } else {
            initializeSecondTime();
        }
        
        keepScreenOnAwhile();
        
        Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (gsensor != null) {
            mSensorManager.registerListener(this, gsensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        Sensor msensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (msensor != null) {
            mSensorManager.registerListener(this, msensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        // While a result card is showing (mIsScanning false), gestures are enabled again.
        if (!mIsScanning) {
            mUI.enableGestures(true);
        }
        
        super.onResumeAfterSuper();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
    }

    @Override
    public void onStop() {

    	stopPreview();
    }

    @Override
    public void installIntentFilter() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    @Override
    public boolean onBackPressed() {
    	return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                ret = onVolumeKeyDown(event);
                break;
        }
        return ret;
    }
    
    private boolean onVolumeKeyDown(KeyEvent event) {
        boolean ret = false;
        String[] curFunctionValues = mActivity.getResources().getStringArray(R.array.entryvalues_camera_settings_volumne_key_fuction);
        String defaultFucntion = mActivity.getResources().getString(R.string.camera_setting_item_volume_key_function_default);
        String keyString = mActivity.getResources().getString(R.string.camera_setting_item_volume_key_function_key);
        String curFunctionSetting = mPreferences.getString(keyString, defaultFucntion);
        
        // The stored function is matched against the entry-values array. Entry 0 consumes the key
        // with no action. Entry 1 zooms in state 1 when no scan card shows and parameters exist,
        // and consumes the key in every case. Any other value, entry 2 included, returns false.
        if (!curFunctionSetting.equals(curFunctionValues[2])) {
            if (curFunctionSetting.equals(curFunctionValues[0])) {
                // do nothing
                ret = true;
            } else if (curFunctionSetting.equals(curFunctionValues[1])) {
                if (mActivity.getCameraState() == 1 && 
                        !mUI.isScanCardShowing() &&
                        mParameters != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                        mUI.zoomIn(mParameters);
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                        mUI.zoomOut(mParameters);
                    }
                    ret = true;
                } else {
                    ret = true;
                }
            }
        }
        return ret;
        
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed only when a result is shown in state 1, and it restarts
                // scanning; RESTART_SCAN is posted only with a device. In every other case the
                // method returns false.
                if (!mIsScanning && mActivity.getCameraState() == 1) {
                    if (mCameraDevice != null) {
                        mHandler.sendEmptyMessage(RESTART_SCAN);
                    }
                } else {
                    ret = false;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                ret = onVolumeKeyUp(event);
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    private boolean onVolumeKeyUp(KeyEvent event) {
        boolean ret = false;
        String[] curFunctionValues = mActivity.getResources().getStringArray(R.array.entryvalues_camera_settings_volumne_key_fuction);
        String defaultFucntion = mActivity.getResources().getString(R.string.camera_setting_item_volume_key_function_default);
        String keyString = mActivity.getResources().getString(R.string.camera_setting_item_volume_key_function_key);
        String curFunctionSetting = mPreferences.getString(keyString, defaultFucntion);
        
        // Returns true for entries 0 and 1, matching onVolumeKeyDown, and false otherwise; the up
        // event itself does nothing.
        if (!curFunctionSetting.equals(curFunctionValues[2])) {
            if (curFunctionSetting.equals(curFunctionValues[0])) {

                ret = true;
            } else if (curFunctionSetting.equals(curFunctionValues[1])) {
                ret = true;
            }
        }
        return ret;
    }


    @Override
    public void onSingleTapUp(View view, int x, int y) {
    }
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent m) {
    	// Every touch event goes to the UI.
    	return mUI.dispatchTouchEvent(m);
    }
    
    @Override
    public void onPreviewTextureCopied() {
    }
    
    @Override
    public void onCaptureTextureCopied() {
    }

    @Override
    public void onUserInteraction() {
    }

    @Override
    public boolean updateStorageHintOnResume() {
        return true;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // We keep the last known orientation. So if the user first orient
        // the camera then point the camera to floor or sky, we still have
        // the correct orientation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
            return;
        // Util.roundOrientation takes the previous value as its reference; the result is passed on
        // to the UI.
        mOrientation = Util.roundOrientation(orientation, mOrientation);
        int orientationCompensation = Util.roundOrientation(orientation, mOrientation);
        if (mOrientation != orientationCompensation) {
            mOrientation = orientationCompensation;
        }

        mUI.onOrientationChanged(mOrientation);
    }

    @Override
    public void onShutterButtonClick() {
    }

    @Override
    public void onShutterButtonFocus(boolean pressed) {
    }

    @Override
    public int onZoomChanged(int index) {
        // Returns the zoom the device reports after the write, which can differ from the requested
        // index. When paused or without a device, nothing is applied and the index comes back
        // unchanged; the same index is returned if getParameters gives null.
        int ret = index;

        if (!mPaused && mCameraDevice != null) {
            // Not useful to change zoom value when the activity is paused.
            mZoomValue = index;
            mParameters.setZoom(mZoomValue);
            mCameraDevice.setParameters(mParameters);
            Camera.Parameters p = mCameraDevice.getParameters();
            if (p != null)
                ret = p.getZoom();
        }
        return ret;
    }

    @Override
    public void onMediaSaveServiceConnected(MediaSaveService s) {
        // do nothing.
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Requires a device. Moves state 4 back to 1 and re-applies the preference group, which also
     * clears mIsAutoFocusCallback. A cancelled focus never calls back, so the next one is posted
     * here.
     */
    @Override
    public void cancelAutoFocus() {
        Log.v(TAG, "cancelAutoFocus");
        mCameraDevice.cancelAutoFocus();
        if (mActivity.getCameraState() == 4) {
            mActivity.setCameraState(1);
            mHandler.sendEmptyMessageDelayed(CALL_AUTOFOCUS, AUTOFOCUS_INTERVAL);
        }
        setCameraParameters(UPDATE_PARAM_PREFERENCE);
    }

    @Override
    public void stopPreview() {
        // Does nothing without a device or in state 2, and it does not change the camera state
        // itself.
        Log.v(TAG, "stopPreview");
        if (mCameraDevice != null && mActivity.getCameraState() != 2) {
            Log.v(TAG, "CameraDevice stopPreview");
            mCameraDevice.stopPreview();
            mCameraDevice.setPreviewCallback(null);
        }
    }

    @Override
    public int getCameraState() {
        return 0;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void onCountDownFinished() {
    }

    @Override
    public void onScreenSizeChanged(int width, int height, int previewWidth,
            int previewHeight) {
    }

    @Override
    public void autoFocus() {
        // Starts a focus pass only in state 1 with a device; state 4 then marks it as running
        // until AutoFocusCallback or cancelAutoFocus moves it back to 1.
        Log.v(TAG, "autoFocus");
        if (mActivity.getCameraState() == 1 && mCameraDevice != null) {
            Log.v(TAG, "CameraDivice autoFocus");
            mCameraDevice.autoFocus(mAutoFocusCallback);
            mActivity.setCameraState(4);
            mIsAutoFocusCallback = true;
        }
    }

    @Override
    public boolean capture(){
        return true;
    }

    @Override
    public void startFaceDetection() {
    }

    @Override
    public void stopFaceDetection() {
    }

    /**
     * Continues the periodic focus cycle whether or not focus succeeded, re-posting CALL_AUTOFOCUS
     * every AUTOFOCUS_INTERVAL ms while scanning; restartDecode starts it again after a result.
     * Callbacks that arrive after pause are ignored.
     */
    private final class AutoFocusCallback implements
            android.hardware.Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean focused, Camera camera) {
            if (mPaused)
                return;
            // Returning to state 1 lets the next CALL_AUTOFOCUS pass autoFocus's state check.
            if (mActivity.getCameraState() == 4) {
                mActivity.setCameraState(1);
            }
            if (mIsScanning)
                mHandler.sendEmptyMessageDelayed(CALL_AUTOFOCUS, AUTOFOCUS_INTERVAL);
        }
        
    }
    
    private final class AutoFocusMoveCallback
            implements android.hardware.Camera.AutoFocusMoveCallback {
        @Override
        public void onAutoFocusMoving(boolean moving, android.hardware.Camera camera) {
        }
    }

    @Override
    public void setFocusParameters() {
        // Reapplies the preference subset, which also clears mIsAutoFocusCallback.
        setCameraParameters(UPDATE_PARAM_PREFERENCE);
    }

    @Override
    public void onSharedPreferenceChanged() {
    }

    @Override
    public void onRestorePreferencesClicked() {
    }

    @Override
    public void onOverriddenPreferencesClicked() {
    }

    @Override
    public void onCameraPickerClicked(int cameraId) {
    }

    @Override
    public void restartPreview() {
        // Ignored while paused; otherwise it re-fetches the device and its parameters from the
        // activity and runs the full startPreview, so the activity must hold a device.
        Log.v(TAG, "restartPreview");
        if (!mPaused) {

            mCameraDevice = mActivity.getCameraDevice();
            mParameters = mCameraDevice.getParameters();
            startPreview();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        float[] data;
        if (type == Sensor.TYPE_ACCELEROMETER) {
            data = mGData;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            data = mMData;
        } else {
            // we should not be here.
            return;
        }
        // Only the first three values (x, y, z) are copied, into the array for this sensor's type.
        for (int i = 0; i < 3; i++) {
            data[i] = event.values[i];
        }
        float[] orientation = new float[3];
        // Rotation and orientation are recomputed on every event from the latest pair of readings;
        // orientation[0] is the azimuth in radians.
        SensorManager.getRotationMatrix(mR, null, mGData, mMData);
        SensorManager.getOrientation(mR, orientation);
        // The azimuth, between -π and π, becomes degrees truncated toward zero, and a negative
        // result gets 360 added. Example: -1.5708 rad gives -90, then 270.
        mHeading = (int) (orientation[0] * 180f / Math.PI) % 360;
        if (mHeading < 0) {
            mHeading += 360;
        }
    }

    @Override
    public void onCameraFlashModeClicked(int modeId) {
        
        IconListPreference pref = (IconListPreference) mPreferenceGroup
                 .findPreference("pref_camera_scan_flashmode_key");
        Log.v("mk", "ScanModule, modeId = " + modeId);
        Log.v("mk", "pref == null ? " + (pref == null));
        // A running focus pass (state 4) is cancelled first. The entry index is (modeId + 1) % 2,
        // so modeId 0 picks entry 1 and modeId 1 picks entry 0; flash is then reapplied and the
        // button updated. Without the preference nothing changes.
        if (mActivity.getCameraState() == 4) {
            cancelAutoFocus();
        }
        if (null != pref) {
            String value = (String) pref.getEntryValues()[(modeId + 1) % 2];
            pref.setValue(value);
            setFlashParameters();
            mUI.updateFlashButton(value);
        }
    }


    private void loadCameraPreferences() {
        // Builds the group from R.xml.scan_preferences against mInitialParams and this camera's
        // info; setCameraId and onCameraFlashModeClicked look their keys up in it.
        CameraSettings settings = new CameraSettings(mActivity, mInitialParams,
                mCameraId, CameraHolder.instance().getCameraInfo());

        mPreferenceGroup = settings
                .getPreferenceGroup(R.xml.scan_preferences);
    }

    // onSwipe module
    @Override
    public void onSwipe(int direction){
        Log.v("ChangeModuleTag", "onSwipe direction("+direction+")");
        // While a change is pending, the direction is cached on the activity, and onAnimationEnd
        // uses it to step the target further.
        if (mPendingModuleIndex != -1) {
            mActivity.setCachedSwipeEvent(direction);
        } else {
            // A swipe starts a change only in PREVIEW state, and never for a scan intent.
            if (mState != State.PREVIEW || mIsScanIntent) {
                return;
            }
            // Direction 2 targets module 3 and direction 3 targets module 1, each only in camera
            // state 1 or 4. The one-shot frame request makes onPreviewFrame start the fade from a
            // real frame.
            if (direction == 2) {
                if (mActivity.getCameraState() == 1 || 
                        mActivity.getCameraState() == 4) {
                    mPendingModuleIndex = 3;
                    mCameraDevice.setOneshotPreviewCallback(this);
                    mIsChangeingModule = true;
                }
            } else if (direction == 3) {
                if (mActivity.getCameraState() == 1 || 
                        mActivity.getCameraState() == 4) {
                    mPendingModuleIndex = 1;
                    mCameraDevice.setOneshotPreviewCallback(this);
                    mIsChangeingModule = true;
                }
            }
            // The scan animation stops only when a change was actually started.
            if (mIsChangeingModule) {
                mUI.stopAnimation();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size s = null;
        if (mPreviewData == null) {
            Log.v("ChangeModuleTag", "onPreviewFrame scan");
        }
        mPreviewData = data;
        // Module-change path: the frame feeds the fade-in and the UI animation, and clearing
        // mIsChangeingModule sends later frames to decoding.
        if (mPendingModuleIndex != -1 && mIsChangeingModule) {
            mParameters = mCameraDevice.getParameters();
            s = mParameters.getPreviewSize();
            if (mCameraId == 0) {  
                mActivity.getGLRootView().startFadeIn(s.width, s.height, mPreviewData, mCameraId); 
                
            } else {
                mActivity.getGLRootView().startFadeIn(s.width, s.height, mPreviewData, mCameraId); 
            }
            
            mUI.animateToModule(mPendingModuleIndex);
            mIsChangeingModule = false;
        } else {
            // Decode path: the preview size travels as arg1 and arg2, with the raw frame bytes as
            // obj. The repeating callback is cleared, so frames only arrive through the next
            // DO_SCAN. With no decode thread, the frame is dropped.
            Log.d("dyb", "decode");
            mParameters = mCameraDevice.getParameters();
            s = mParameters.getPreviewSize();
            if (decodeThread != null) {
                Message message = decodeThread.getHandler().obtainMessage(R.id.decode, s.width, s.height, data);
                message.sendToTarget();
                mCameraDevice.setPreviewCallback(null);
            }
        }
    }

    @Override
    public void onFlipAnimationEnd() {
    }
    
    private void onDecodeSuccess(String resultstr) {
        Log.v("mk", "==========================");
        Log.v("mk", "resulttype = " + mResultType);
        Log.v("mk", "resultstr = " + resultstr);
        Log.v("mk", "scan time = " + (System.currentTimeMillis() - mScanTime));
        Log.v("mk", "==========================");
        // stopDecode runs first, hiding the scan UI and clearing mIsScanning. The UI gets the code
        // type before the handler for 0 (QR) or 1 (barcode) fills a card; -1 reaches the default
        // case and does nothing.
        stopDecode();
        mScanResult = resultstr;
        mUI.setCodeType(mResultType);
        switch (mResultType) {
            case 0 : processQRCodeResult(resultstr);
                    break;
            case 1 : processBarCodeResult(mScanResult);
                    break;
            default :
                    break;
        }
        
    }
    
    
    private void processBarCodeResult(String resultstr) {
        mUTCodeType = CODETYPE_BARCODE;
        // A scan intent without the process-result extra gets card 5 with the raw text. Otherwise,
        // with a network, the post data carries the text, longitude and latitude (0 with no
        // location), uuid, network type and barcode type, and the share URL is kept for
        // shareContent. Offline, card 4 shows the text.
        if (mIsScanIntent && !isProcessScanResult()) {
            processCodeForInvokation(resultstr);
        } else {
            boolean isNetConnected = Util.isNetworkConnected(mActivity);
            if (isNetConnected) {
                mLocation = mLocationManager.getCurrentLocation();
                String poststring = NetworkUtil.getPostData(
                        mScanResult,
                        mLocation == null ? 0 : mLocation.getLongitude(), 
                        mLocation == null ? 0 : mLocation.getLatitude(), 
                        getUuid(), 
                        Util.getNetworkType(mActivity),
                        CODETYPE_BARCODE);
                mShareUrl = NetworkUtil.getShareUrl(resultstr);
                Log.v("mk", "post data = " + poststring);
                mUI.updateOnlineCard(resultstr, poststring);
            } else {
                mUI.updateOfflineCard(4, resultstr);
            }
        }
    }
    
    private void processQRCodeResult(String resultstr) {
        mUTCodeType = CODETYPE_QRCODE;
        // The offline classifier runs first; the online card is built only when it returns false,
        // which happens for a link while connected.
        if (mIsScanIntent && !isProcessScanResult()) {
            processCodeForInvokation(resultstr);
        } else if (!processQRCodeResultOffline(resultstr)) {
            processQRCodeResultOnline(resultstr);
        }
    }
    
    private void processAlipayQrcode() {
        Intent invokeAppIntent = new Intent();
        invokeAppIntent.setAction(Intent.ACTION_VIEW);
        // check if alipay installed.
        
        if (isPackageInstalled("com.eg.android.AlipayGphone")) {
            String alipayDeepLink = "alipays://platformapi/startApp?" +   //$NON-NLS-1$
                    "appId=10000007&sourceId=yunos&" +                  //$NON-NLS-1$
                    "actionType=route&qrcode=" + Uri.encode(mScanResult); //$NON-NLS-1$
            invokeAppIntent.setData(Uri.parse(alipayDeepLink));
        } else {
            String alipayDownload = "http://d.alipay.com/i/index.htm?cid=5230" +    //$NON-NLS-1$
                    "&iframeSrc=alipays%3A%2F%2Fplatformapi%2FstartApp";            //$NON-NLS-1$
            invokeAppIntent.setData(Uri.parse(alipayDownload));
        }
        startActivityWithSecureMode(invokeAppIntent);
    }
    
    private void processLaiwangQrcode() {
        Intent invokeAppIntent = new Intent();
        invokeAppIntent.setAction(Intent.ACTION_VIEW);
        // The scanned text itself is the URI; the intent is bound to the package only when it is
        // installed, otherwise any handler for the link may open it.
        invokeAppIntent.setData(Uri.parse(mScanResult));
        if (isPackageInstalled("com.alibaba.android.babylon")) {
            invokeAppIntent.setPackage("com.alibaba.android.babylon");
        }
        startActivityWithSecureMode(invokeAppIntent);
    }
    
    private boolean processQRCodeResultOffline(String resultstr) {
        boolean processDone = true;
        
        String laiwangLinkPrefix = "http://laiwang.com";
        String alipayLinkPrefix = "https://qr.alipay.com";
        
        boolean isNetworkConnected = Util.isNetworkConnected(mActivity);
        
        if (resultstr.startsWith(laiwangLinkPrefix) ||
            resultstr.startsWith(alipayLinkPrefix)) {
            
            if (resultstr.startsWith(laiwangLinkPrefix)) {
                mUTContentType = CONTENT_TYPE_LAIWANG;
            } else {
                mUTContentType = CONTENT_TYPE_ALIPAY;
            }
            if (isNetworkConnected) { 
                processDone = false; // let cloud to sort the internal/external link
            } else {
                mUI.updateOfflineCard(3, resultstr);
            }
            
        } else if (resultstr.startsWith("http://") ||
                resultstr.startsWith("https://")) { //ordinary link
            
            mUTContentType = CONTENT_TYPE_LINK;
            if (isNetworkConnected) {   // update from server
                processDone = false;
            } else {    // only show the link
                mUI.updateOfflineCard(2, resultstr);
            }
            
        } else { //resultstr without http or https prefix
            
            if (resultstr.startsWith("BEGIN:VCARD")) { 
                mUTContentType = CONTENT_TYPE_VCARD;
                mUI.updateOfflineCard(1, resultstr);
            } else {
                mUTContentType = CONTENT_TYPE_TEXT;
                mUI.updateOfflineCard(0, resultstr);
            }
        }
        
        return processDone;
    }
    
    private void processQRCodeResultOnline(String resultstr) {
            // Location is read fresh here; longitude and latitude fall back to 0 when none is
            // known.
            mLocation = mLocationManager.getCurrentLocation();
            String poststring = NetworkUtil.getPostData(
                    mScanResult,
                    mLocation == null ? 0 : mLocation.getLongitude(), 
                    mLocation == null ? 0 : mLocation.getLatitude(), 
                    getUuid(), 
                    Util.getNetworkType(mActivity),
                    CODETYPE_QRCODE);
            Log.v("mk", "post data = " + poststring);
            mUI.updateOnlineCard(resultstr, poststring);
    }
    
    private void processCodeForInvokation(String result) {
        // Card 5 shows the raw result for the calling app; setResultAndFinish later returns it.
        mUI.updateOfflineCard(5, result);
    }
    
    private void playSuccessSound() {
        // Uses the shutter-sound preference, which is on by default. play uses full left and right
        // volume, priority 1, no loop and normal rate.
        String soundkey = mActivity.getString(R.string.camera_setting_item_shutter_sound_key);
        boolean playShutterSound = mPreferences.getBoolean(soundkey, true);
        if (playShutterSound) {
            mSoundPool.play(mSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }

    private void restartDecode() {
        // Requires a device. DO_SCAN is posted at once and the first focus pass after 1000 ms. The
        // flash control is shown only if the device lists FLASH_MODE_TORCH; a null flash-mode list
        // means no control.
        mIsScanning = true;
        mState = State.PREVIEW;
        mHandler.sendEmptyMessage(DO_SCAN);
        mHandler.sendEmptyMessageDelayed(CALL_AUTOFOCUS, AUTOFOCUS_INTERVAL);
        boolean hasFlash = false;
        mParameters = mCameraDevice.getParameters();
        List<String> supportedFlashMode = mParameters.getSupportedFlashModes();
        if (supportedFlashMode != null) {
            for (String flashMode : supportedFlashMode) {
                if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    hasFlash = true;
                    break;
                }
            }
        }
        mUI.showScanUI(hasFlash);
    }

    @Override
    public void openBrowser(String barcodeInvokateUrl) {
        // The URL string is parsed as it is; startActivityWithSecureMode logs and swallows a
        // failed start.
        Log.v("mk", "url = " + barcodeInvokateUrl);
        Intent invokeAppIntent = new Intent();
        invokeAppIntent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(barcodeInvokateUrl);
        invokeAppIntent.setData(content_url);
        startActivityWithSecureMode(invokeAppIntent);
    }

    @Override
    public void shareContent() {
        // Sends mShareUrl as plain text in a new task; the value is null unless an online barcode
        // result set it.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, mShareUrl);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithSecureMode(share);
    }

    @Override
    public void openBarcodeInBrowser() {
        // Reuses mLocation from the last lookup (0 and 0 if none) and builds a GET URL from the
        // same fields as the post data.
        String getUrl = NetworkUtil.getBarcodeGetUrl(mScanResult,
                mLocation == null ? 0 : mLocation.getLongitude(), 
                mLocation == null ? 0 : mLocation.getLatitude(),
                getUuid(),
                Util.getNetworkType(mActivity),
                CODETYPE_BARCODE);
        Intent viewLink = new Intent();
        viewLink.setAction(Intent.ACTION_VIEW);
        Uri viewUrl = Uri.parse(getUrl);
        viewLink.setData(viewUrl);
        startActivityWithSecureMode(viewLink);
    }

    /**
     * Writes the scanned text to a fixed temp file in external storage, replacing the previous
     * one. It then opens the file as a vCard, trying a specific contacts component first and
     * falling back to any handler. mkdir creates only the last directory level. getBytes uses the
     * platform default charset. A failed write opens nothing.
     */
    @Override
    public void addContact() {
        String vcfDir = Environment.getExternalStorageDirectory().getPath() + "/.com.yunos.camera";
        File dirFile = new File(vcfDir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        String fileString = vcfDir + "/tmp.vcf";
        try (FileOutputStream fosFileOutputStream = new FileOutputStream(fileString)) {
            byte [] vcf = mScanResult.getBytes();
            fosFileOutputStream.write(vcf);
        } catch(FileNotFoundException e){
            e.printStackTrace();
            return;
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        
        File file = new File(fileString);
        Uri vcfUri = Uri.fromFile(file);
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(vcfUri, "text/x-vcard");
        
        intent.setComponent(new ComponentName("com.yunos.alicontacts", "com.yunos.alicontacts.vcard.ImportVCardActivity"));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            mActivity.startActivity(intent);
        }
        mUI.showContactAdded();
    }

    @Override
    public void jumpAppOffline(final String appName) {

        Log.v("mk", "appName = " + appName);
        // Dispatches on the content-type string; any name other than the two constants does
        // nothing.
        if (CONTENT_TYPE_LAIWANG.equals(appName)) {
            processLaiwangQrcode();
        } else if (CONTENT_TYPE_ALIPAY.equals(appName)) {
            processAlipayQrcode();
        }
    }
   
    public void callContact(String number) {
        // ACTION_CALL places the call directly rather than opening the dialer, and it needs the
        // CALL_PHONE permission.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        mActivity.startActivity(intent);
    }
    
    public void emailContact(String emailString) {
        Log.d("dyb", "email contact");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array of addresses; here the array holds the one given address.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailString});
        intent.setType("plain/text");
        mActivity.startActivity(intent);
    }

    @Override
    public void onAnimationEnd() {
        // onChangeModuleAnimationDone
        int swipeEvent = mActivity.getAndClearCachedSwipeEvent();
        if (swipeEvent == 2) { // swipe left
            if (mPendingModuleIndex < 3) {
                mPendingModuleIndex ++;
                mUI.animateToModule(mPendingModuleIndex);
                return;
            }
        } else if (swipeEvent == 3) { // swipe right
            if(mPendingModuleIndex > 0) {
                mPendingModuleIndex --;
                mUI.animateToModule(mPendingModuleIndex);
                return;
            }
        }

        mActivity.doChangeCamera(mPendingModuleIndex);
        mPendingModuleIndex = -1;
    }

    private boolean isPackageInstalled(String pkgName) {
        PackageInfo pkgInfo = null;
        try {
            // A missing package throws NameNotFoundException, which this method turns into false.
            pkgInfo = mActivity.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pkgInfo = null;
            e.printStackTrace();
        }
        
        return pkgInfo != null;
    }

    @Override
    public void frameAvailable() {
        Log.v("ChangeModuleTag", "frameAvailable scan");
        mActivity.getGLRootView().startFadeOut();
    }

	@Override
	public void cancel() {
		// Dismisses the result: the text is dropped, and scanning, the focus cycle and the scan UI
		// restart.
		mScanResult = null;
		restartDecode();
	}

	@Override
	public void setResultAndFinish() {
		// Returns the text to the caller under the "data" extra with RESULT_OK, then finishes;
		// after cancel the value is null.
		mActivity.setResult(mActivity.RESULT_OK, new Intent().putExtra("data",
				mScanResult));
		mActivity.finish();
	}

    @Override
    public void copyText(String str) {
        // Puts the text on the system clipboard, then has the UI confirm the copy.
        ClipboardManager clip = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(str);
        mUI.showTextCopied();
    }
    
    private void initializeLocationSettings() {
        // The record-location preference defaults to true.
        mIsRecordLocation = mPreferences.getBoolean("pref_camera_recordlocation_key", true);
        mLocationManager.recordLocation(mIsRecordLocation);
    }
    
    private String getUuid() {
        // Created lazily and then kept for the module's lifetime; a null or empty value is
        // generated again.
        if (mUuid == null || mUuid.length() == 0) {
            mUuid = Util.getUuid();
        }
        return mUuid;
    }
    
    @Override
    public void clickInOnlineView(String apkName, String apkLink, String htmlLink) {
        // A null apkName does nothing. "browser" always opens htmlLink, and an installed app with
        // a non-null apkLink gets that link. Anything else falls back to htmlLink; for example, an
        // apkName that is not installed opens htmlLink.
        if (apkName != null) {
            if (apkName.equals("browser")) {
                openBrowser(htmlLink);
            } else if (apkLink != null && isPackageInstalled(apkName)) {
                launchNativeApp(apkLink);    
            } else {
                openBrowser(htmlLink);
            }
        }
    }
    
    public void launchNativeApp(String apkLink) {
        // No package is set, so intent resolution decides which app opens the link.
        Intent invokeApp = new Intent();
        invokeApp.setAction(Intent.ACTION_VIEW);
        Uri link = Uri.parse(apkLink);
        invokeApp.setData(link);
        startActivityWithSecureMode(invokeApp);
    }
    
    private void stopDecode() {
        // Runs on each successful decode; clearing mIsScanning ends the autofocus re-posting and
        // makes the back key restart scanning.
        mUI.hideScanUI();
        mIsScanning = false;
        
        if (!mIsScanCardInitialized) {
            mIsScanCardInitialized = true;
            mUI.initializeScanCard();
        }
        
    }
    
    @Override
    public void jumpAppOnline(String apkName, String apkLink) {
        Intent invokeApp = new Intent();
        invokeApp.setAction(Intent.ACTION_VIEW);
        // The intent is bound to apkName only when that package is installed; otherwise any
        // matching handler may open the link.
        if (isPackageInstalled(apkName)) {
            invokeApp.setPackage(apkName);
        }
        invokeApp.setData(Uri.parse(apkLink));
        startActivityWithSecureMode(invokeApp);
        
    }
    
    // Finishes the activity after the start attempt when running as a secure camera.
    private void startActivityWithSecureMode(Intent intent) {
        
        // Any exception from startActivity is logged and swallowed. The finally block still runs
        // after the catch's return, so a secure camera finishes even when the start failed.
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.v("mk", "start activity error, " + e.toString());
            return;
        } finally {
            if (mActivity.mSecureCamera) {
                mActivity.finish();
            }
        }
    }
}
