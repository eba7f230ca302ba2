package com.mirelia.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the camera's GL preview (a renderer that draws the camera's texture with filters
 * and fades between modules, which can't run here). It is a plain view that hands out a
 * SurfaceTexture for the camera, keeps the sizes, camera and filter it is told, and fills its
 * area with the preview's dark colour.
 */
public class CameraSurfaceView extends View {

    private static final int PREVIEW_COLOR = Color.rgb(0x20, 0x24, 0x28);

    private SurfaceTexture mSurfaceTexture;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mScreenWidth;
    private int mScreenHeight;
    private int mCameraId = -1;
    private int mFilter;
    private boolean mFading;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceTexture getSurfaceTexture() {
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(0);
        }
        return mSurfaceTexture;
    }

    public void setPreviewSize(int width, int height, boolean changed) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setScreenSize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    /** Fills width, height and top of the area the preview is drawn in. */
    public void getDrawingAreaSize(int[] size) {
        size[0] = getWidth() > 0 ? getWidth() : mScreenWidth;
        size[1] = getHeight() > 0 ? getHeight() : mScreenHeight;
        size[2] = getTop();
    }

    public void startPreview(int cameraId) {
        mCameraId = cameraId;
    }

    public void setFilter(int filter, Object params) {
        mFilter = filter;
    }

    /** The frozen frame of a module change; the stand-in keeps only that a fade runs. */
    public void startFadeIn(int width, int height, byte[] nv21, int cameraId) {
        mFading = true;
    }

    public void startFadeOut() {
        mFading = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(PREVIEW_COLOR);
    }
}
