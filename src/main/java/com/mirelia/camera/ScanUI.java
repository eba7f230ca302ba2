/*
 * Runs the view side of a code-scanning camera screen: it inflates the scan layout, sets up the
 * shared camera controls, and passes shutter presses, taps, zoom steps, flash clicks and scan-card
 * actions to the ScanController. The constructor builds the views and the intent-dependent
 * controls. onCameraOpened then creates the gesture handler, the zoom renderer, the flash click
 * handler and the scan-line animation, which showScanUI starts and hideScanUI cancels.
 * initializeScanCard and enablePreviewThumb use the gesture handler, so they need onCameraOpened
 * to have run first. The zoom bounds and ratios set by initializeZoom are read by zoomIn, zoomOut
 * and the shared zoom listener.
 */
package com.mirelia.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.mirelia.camera.ui.CameraControls;
import com.mirelia.camera.ui.ModuleIndicatorPanel;
import com.mirelia.camera.ui.QRDetectResult;
import com.mirelia.camera.ui.RenderOverlay;
import com.mirelia.camera.ui.RotateImageButton;
import com.mirelia.camera.ui.RotateImageView;
import com.mirelia.camera.ui.ScanCard;
import com.mirelia.camera.ui.ZoomRenderer;
import com.peldevo.mirelia.R;

import java.util.List;

public class ScanUI implements LocationManager.Listener, Camera.FaceDetectionListener, FocusOverlayManager.FocusUI,
        PreviewGestures.SingleTapListener, ModuleIndicatorPanel.AnimatioinCallback {
    private QRDetectResult pointView = null;
    private ScanController mController;
    private CameraActivity mActivity;
    private Thumbnail mThumbnail;
    private View mRootView;
    private RenderOverlay mRenderOverlay;
    private CameraControls mCameraControls;
    private ShutterButton mShutterButton;
    private RotateImageView mFlashButton;
    private ZoomRenderer mZoomRenderer;
    private PreviewGestures mGestures;
    private View mReviewCancelButton;
    private View mPreviewThumb;
    /**
     * Highest zoom index reported by the camera, so valid indices run from 0 to mZoomMax; set only
     * when zoom is supported.
     */
    private int mZoomMax;
    /**
     * Zoom ratios indexed by zoom index; the Camera API reports them times 100, so 100 means 1x.
     */
    private List<Integer> mZoomRatios;
    private ImageView img_movie_orientation;
    // 0 = torch on, 1 = off
    private int mFlashMode;
    /**
     * Held as Object and only stored and returned here; the owner decides its real type.
     */
    private Object mSurfaceTexture;
    private CameraPreference.OnPreferenceChangedListener mListener;
    private Camera.Parameters mParameters;
    private ViewStub mScanCardViewStub;
    private View mScanLine;
    private ScanCard mScanCard;
    private ComboPreferences mPreferencs;
    /**
     * One instance serves both the ZoomRenderer and zoomIn/zoomOut, so every zoom change takes the
     * same path through the controller.
     */
    private ZoomChangeListener mZoomChangeListener = new ZoomChangeListener();
    /**
     * Null until onCameraOpened builds it, which is why stopAnimation checks for null.
     */
    private ScaleAnimation mAnimation = null;
    /**
     * Read once in the constructor from the launching intent; it decides whether a cancel button
     * is created and whether the flash icon is swapped.
     */
    private boolean mIsScanCameraIntent = false;

    /**
     * initViews must run before initializeControlByIntent, because the latter uses mCameraControls
     * and inflates into it.
     */
    public ScanUI(CameraActivity activity, ScanController controller, View parent,
            ComboPreferences pref) {
        mActivity = activity;
        mController = controller;
        mRootView = parent;
        mPreferencs = pref;
        mIsScanCameraIntent = Util.isScanIntent(mActivity.getIntent());
        initViews();
        initializeControlByIntent();
    }

    public void setListener(CameraPreference.OnPreferenceChangedListener listener) {
        mListener = listener;
    }

    public void setCodeType(int type) {
        mScanCard.setCodeType(type);
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the scan views become children of the given parent
        // and can be found through mRootView.
        mActivity.getLayoutInflater().inflate(R.layout.scan_module, (ViewGroup) mRootView, true);
        mRenderOverlay = (RenderOverlay) mRootView.findViewById(R.id.render_overlay);
        mScanCardViewStub = (ViewStub) mRootView.findViewById(R.id.scancard_view_stub);
        mScanLine = mRootView.findViewById(R.id.scan_line);
        // The camera controls are looked up on the activity rather than the root view because they
        // belong to the activity layout shared by modules.
        mCameraControls = (CameraControls) mActivity.findViewById(R.id.camera_controls);
        // Must be set up in scan mode before the shutter, flash and orientation views are taken
        // from it.
        mCameraControls.initViews(CameraControls.MODULE_SCAN, mPreferencs);
        mShutterButton = (ShutterButton) mCameraControls.getPhotoShutter();
        mFlashButton = (RotateImageView) mCameraControls.getVideoFlash();
        pointView = (QRDetectResult) mRootView.findViewById(R.id.detect_result);
        img_movie_orientation = mCameraControls.getMovie_Orientation();
    }

    public void setPoints(int[] points) {
    }

    public View getRootView() {
        return mRootView;
    }

    public void initializeFirstTime() {
        mShutterButton.setOnShutterButtonListener(mController);
    }

    public void initializeSecondTime(Camera.Parameters params) {
        initializeZoom(params);
    }

    private void initializeControlByIntent() {
        mCameraControls.initilizeControlByIntent(CameraControls.MODULE_SCAN
                , mActivity.getIntent(), mPreferencs);
        if (mIsScanCameraIntent) {
            // The review layout is added inside the camera controls; its cancel button starts GONE
            // and only appears through showReviewUI.
            mActivity.getLayoutInflater().inflate(R.layout.review_module, mCameraControls);
            mReviewCancelButton = mCameraControls.findViewById(R.id.btn_cancel);
            mReviewCancelButton.setVisibility(View.GONE);
            mReviewCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the activity with a canceled result and an empty intent, so the caller
                    // gets no scan data.
                    mActivity.setResult(Activity.RESULT_CANCELED, new Intent());
                    mActivity.finish();
                }
            });
        }
    }

    public boolean isShutterPressed() {
        return mShutterButton.isPressed();
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
    }

    @Override
    public void showGpsOnScreenIndicator(boolean hasSignal) {
    }

    @Override
    public void hideGpsOnScreenIndicator() {
    }

    /**
     * Depends on mGestures and mPreviewThumb, both assigned in onCameraOpened; showing the
     * thumbnail also lets it receive touches, and hiding it removes that.
     */
    public void enablePreviewThumb(boolean enabled) {
        if (enabled) {
            mGestures.addTouchReceiver(mPreviewThumb);
            mPreviewThumb.setVisibility(View.VISIBLE);
        } else {
            mGestures.removeTouchReceiver(mPreviewThumb);
            mPreviewThumb.setVisibility(View.GONE);
        }
    }

    public void clearFaces() {
    }

    public void onCameraOpened(PreferenceGroup prefGroup, ComboPreferences prefs, Camera.Parameters params,
            CameraPreference.OnPreferenceChangedListener listener) {
        mParameters = params;
        if (mZoomRenderer == null) {
            mZoomRenderer = new ZoomRenderer(mActivity);
        }
        // The scan mask is applied here only when a scan card exists and is not visible; otherwise
        // showScanUI applies it later.
        if (mScanCard != null && mScanCard.getVisibility() != View.VISIBLE) {
            mCameraControls.setBackgroundResource(R.drawable.camera_scan_mask);
        }

        if (mGestures == null) {
            // Passes this as the tap listener, so single taps come back through onSingleTapUp to
            // the controller.
            mGestures = new PreviewGestures(mActivity, this, mZoomRenderer, mActivity);
        }
        // The handler is reused across camera openings, so it is reset before the unclickable
        // areas and touch receivers are added again.
        mGestures.reset();
        mGestures.setRenderOverlay(mRenderOverlay);
        mGestures.addUnclickableArea(mActivity.findViewById(R.id.lower_controls));
        mGestures.addUnclickableArea(mActivity.findViewById(R.id.upper_block_area));
        if (mReviewCancelButton != null) {
            mGestures.addTouchReceiver(mReviewCancelButton);
        }
        // Looked up before enablePreviewThumb(false), which hides the thumbnail and removes it as
        // a touch receiver.
        mPreviewThumb = mActivity.findViewById(R.id.preview);
        mRenderOverlay.requestLayout();
        enablePreviewThumb(false);
        mGestures.addTouchReceiver(mFlashButton);
        if (mScanCard != null) {
            mGestures.addTouchReceiver(mScanCard);
        }
        mFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current state (0 or 1) so the listener can work out the next flash
                // mode.
                mListener.onCameraFlashModeClicked(mFlashMode);
            }
        });
        initializeZoom(params);
        updateThumbnail();
        // Vertical sweep of the scan line, repeated forever
        mAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        mAnimation.setInterpolator(new DecelerateInterpolator());
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setDuration(1500);
    }

    /**
     * Returns false until onCameraOpened has created the gesture handler.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mGestures != null && mRenderOverlay != null) {
            return mGestures.dispatchTouch(event);
        }
        return false;
    }

    @Override
    public void onSingleTapUp(View view, int x, int y) {
        mController.onSingleTapUp(view, x, y);
    }

    public void enableGestures(boolean enable) {
        if (mGestures != null) {
            mGestures.setEnabled(enable);
        }
    }

    public boolean collapseCameraControls() {
        return false;
    }

    public void enableShutter(boolean enabled) {
        if (mShutterButton != null) {
            mShutterButton.setEnabled(enabled);
            Log.d("dyb", "shutter button enabled");
        }
    }

    public void pressShutterButton() {
        // In touch mode a plain requestFocus is refused by views that are not focusable in touch
        // mode, so requestFocusFromTouch is used there.
        if (mShutterButton.isInTouchMode()) {
            mShutterButton.requestFocusFromTouch();
        } else {
            mShutterButton.requestFocus();
        }
        mShutterButton.setPressed(true);
    }

    /**
     * When zoom is unsupported or params are null, nothing changes and the earlier zoom values
     * stay.
     */
    public void initializeZoom(Camera.Parameters param) {
        if (param == null || !param.isZoomSupported()) {
            return;
        }
        mZoomMax = param.getMaxZoom();
        mZoomRatios = param.getZoomRatios();
        if (mZoomRenderer == null) {
            mZoomRenderer = new ZoomRenderer(mActivity);
            // A renderer created here is also registered with the render overlay so it can draw.
            mRenderOverlay.addRenderer(mZoomRenderer);
        }
        mZoomRenderer.setZoomMax(mZoomMax);
        mZoomRenderer.setZoom(param.getZoom(), false);
        // Shows the ratio for the current index; for example, index 2 shows the third entry of
        // mZoomRatios.
        mZoomRenderer.setZoomValue(mZoomRatios.get(param.getZoom()));
        mZoomRenderer.setOnZoomChangeListener(mZoomChangeListener);
    }

    /**
     * Steps one index from the camera's current zoom and stops at mZoomMax; with zoom 5 and max 5
     * nothing happens.
     */
    public void zoomIn(Camera.Parameters param) {
        int currentZoom = param.getZoom();
        if (currentZoom < mZoomMax) {
            mZoomChangeListener.onZoomValueChanged(++currentZoom);
        }
    }

    /**
     * Steps one index down and stops at 0, the lowest zoom index.
     */
    public void zoomOut(Camera.Parameters param) {
        int currentZoom = param.getZoom();
        if (currentZoom > 0) {
            mZoomChangeListener.onZoomValueChanged(--currentZoom);
        }
    }

    /**
     * Sends requested indices to the controller and shows the ratio for the index it returns,
     * which may differ from the one requested.
     */
    private class ZoomChangeListener implements ZoomRenderer.OnZoomChangedListener {
        @Override
        public void onZoomValueChanged(int index) {
            int newZoom = mController.onZoomChanged(index);
            if (mZoomRenderer != null) {
                mZoomRenderer.setZoomValue(mZoomRatios.get(newZoom));
            }
        }

        @Override
        public void onZoomStart() {
        }

        @Override
        public void onZoomEnd() {
        }
    }

    @Override
    public boolean hasFaces() {
        return false;
    }

    @Override
    public void clearFocus() {
    }

    @Override
    public void setFocusPosition(int x, int y) {
    }

    @Override
    public void onFocusStarted(boolean manual) {
    }

    @Override
    public void onFocusSucceeded(boolean timeOut) {
    }

    @Override
    public void onFocusFailed(boolean timeOut) {
    }

    @Override
    public void pauseFaceDetection() {
    }

    @Override
    public void resumeFaceDetection() {
    }

    /**
     * The flash button stands for torch only: if torch is not among the supported modes the button
     * is hidden and mFlashMode is left unchanged.
     */
    public void initializeFlash(Camera.Parameters param) {
        boolean flash = false;
        List<String> supportedFlashMode = param.getSupportedFlashModes();
        if (supportedFlashMode != null) {
            for (String flashMode : supportedFlashMode) {
                if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    flash = true;
                    break;
                }
            }
        }
        if (!flash) {
            mFlashButton.setVisibility(View.GONE);
        } else {
            if (param.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                // The on/off icon is swapped only for scan intents; in other cases only mFlashMode
                // records the state.
                if (mIsScanCameraIntent) {
                    mFlashButton.setImageResource(R.drawable.ic_camera_light_on);
                }
                mFlashMode = 0;
            } else {
                if (mIsScanCameraIntent) {
                    mFlashButton.setImageResource(R.drawable.ic_camera_light_off);
                }
                mFlashMode = 1;
            }
        }
    }

    public void onOrientationChanged(int orientation) {
        // The orientation image is hidden on every change; the settings and effects buttons rotate
        // with animation.
        img_movie_orientation.setVisibility(View.GONE);
        mCameraControls.onOrientationChanged(orientation);
        ((RotateImageButton) mCameraControls.getPhotoSetting()).setOrientation(orientation, true);
        ((RotateImageButton) mCameraControls.getEffectsButton()).setOrientation(orientation, true);
    }

    public void updateThumbnail() {
        // The thumbnail is fetched on a background thread through an AsyncTask.
        new UpdateThumbnailTask().execute();
    }

    public void showTextCopied() {
        mScanCard.setTextCopied();
    }

    public void showContactAdded() {
        mScanCard.setVCardAdded();
    }
    
    /**
     * The background is cleared first so the module switch animation is not covered by the scan
     * mask; passing this routes the end callback to the controller.
     */
    public void animateToModule(int moduleIndex) {
        mCameraControls.setBackgroundColor(Color.TRANSPARENT);
        mCameraControls.animateToModule(moduleIndex, mPreferencs, mParameters, this);
    }

    @Override
    public void onAnimationEnd() {
        mController.onAnimationEnd();
    }

    public Object getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public void setSurfaceTexture(Object texture) {
        mSurfaceTexture = texture;
    }

    public void updateFlashButton(String flashmode) {
        // Modes other than off and torch leave mFlashMode as it was but still update the button.
        if (Camera.Parameters.FLASH_MODE_OFF.equals(flashmode)) {
            mFlashMode = 1;
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashmode)) {
            mFlashMode = 0;
        }
        mCameraControls.updateVideoFlashButton(flashmode);
    }

    public void stopAnimation() {
        if (mAnimation != null) {
            mAnimation.cancel();
        }
    }

    class UpdateThumbnailTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // mThumbnail is written on the worker thread, not the UI thread.
            mThumbnail = mActivity.getPhotoThumbnail();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Returns the screen to live scanning: mask and indicator panel are shown, any result card is
     * hidden and reset, and the scan-line animation from onCameraOpened starts again.
     */
    public void showScanUI(boolean flashSupport) {
        mCameraControls.setBackgroundResource(R.drawable.camera_scan_mask);
        mCameraControls.showIndicatorPanel();
        mScanLine.setVisibility(View.VISIBLE);
        if (flashSupport) {
            Util.fadeIn(mFlashButton);
        }
        showReviewUI();
        if (mScanCard != null) {
            mScanCard.setVisibility(View.GONE);
            mScanCard.resetScanCard();
        }
        mScanLine.setVisibility(View.VISIBLE);
        mScanLine.startAnimation(mAnimation);
    }

    public void hideScanUI() {
        mScanLine.setVisibility(View.INVISIBLE);
        // Alpha 128 of 255 gives a black tint of about 50% in place of the scan mask while
        // scanning is hidden.
        mCameraControls.setBackgroundColor(Color.argb(128, 0, 0, 0));
        mCameraControls.hideIndicatorPanel();
        Util.fadeOut(mFlashButton);
        // INVISIBLE above keeps the scan line's layout space; the animation is cancelled
        // separately.
        stopAnimation();
        hideReviewUI();
    }

    private void showReviewUI() {
        if (mIsScanCameraIntent) {
            Util.fadeIn(mReviewCancelButton);
        }
    }

    private void hideReviewUI() {
        if (mIsScanCameraIntent) {
            Util.fadeOut(mReviewCancelButton);
        }
    }

    public void initializeScanCard() {
        // A ViewStub can be inflated only once, so this is meant to run a single time; the
        // controller must implement ScanCard.ActionListener or the cast fails.
        mScanCard = (ScanCard) mScanCardViewStub.inflate().findViewById(R.id.scancard);
        mScanCard.setVisibility(View.INVISIBLE);
        mScanCard.setActionListener((ScanCard.ActionListener) mController);
        // Needs mGestures from onCameraOpened so the card receives touches.
        mGestures.addTouchReceiver(mScanCard);
    }

    public void updateOfflineCard(int contentType, String content) {
        // Offline results fade the card in, while updateOnlineCard only changes its content and
        // leaves visibility alone.
        mScanCard.updateOfflineCard(contentType, content);
        Util.fadeIn(mScanCard);
    }

    public void updateOnlineCard(String result, String postData) {
        mScanCard.updateOnlineCard(result, postData);
    }

    public boolean isScanCardShowing() {
        // False until initializeScanCard has inflated the card.
        return mScanCard != null && mScanCard.getVisibility() == View.VISIBLE;
    }
}
