/*
 * Creates one SurfaceTexture on the first request and returns it for the rest of the view's life.
 * The sizes and the drawing area are plain stored values, and the preview, filter and fade calls
 * are empty, so they may be called in any order.
 */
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
 * SurfaceTexture for the camera, keeps the sizes it is told, and fills its area with the
 * preview's dark colour; the start, filter and fade calls have nothing to draw.
 */
public class CameraSurfaceView extends View {

    private static final int PREVIEW_COLOR = Color.rgb(0x20, 0x24, 0x28);

    private SurfaceTexture mSurfaceTexture;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mScreenWidth;
    private int mScreenHeight;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceTexture getSurfaceTexture() {
        if (mSurfaceTexture == null) {
            // Created on first use with texture name 0 and then reused, so every caller gets the
            // same instance.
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
        // The array needs at least three slots; before layout the view's size is 0, so the size
        // given to setScreenSize is used instead.
        size[0] = getWidth() > 0 ? getWidth() : mScreenWidth;
        size[1] = getHeight() > 0 ? getHeight() : mScreenHeight;
        // The third slot holds the view's top edge within its parent.
        size[2] = getTop();
    }

    public void startPreview(int cameraId) {
    }

    public void setFilter(int filter, Object params) {
    }

    /** The frozen frame of a module change. */
    public void startFadeIn(int width, int height, byte[] nv21, int cameraId) {
    }

    public void startFadeOut() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(PREVIEW_COLOR);
    }
}
