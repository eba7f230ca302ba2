/*
 * Turns pinch gestures into zoom steps and draws the current ratio on the RenderOverlay. Scale
 * factors are multiplied into mScale until they add up to at least one whole step. That step is
 * then clamped to 0..mMaxZoom and reported to the listener. The camera side feeds back the step
 * with setZoom and the ratio with setZoomValue, which redraws the overlay.
 */
package com.mirelia.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ScaleGestureDetector;

/**
 * The zoom: a pinch changes the zoom step, and the ratio (above 1.0x) is drawn in the middle of
 * the preview.
 */
public class ZoomRenderer implements ScaleGestureDetector.OnScaleGestureListener {

    public interface OnZoomChangedListener {
        void onZoomValueChanged(int index);

        void onZoomStart();

        void onZoomEnd();
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnZoomChangedListener mListener;
    private RenderOverlay mOverlay;
    private int mMaxZoom;
    private int mZoom;
    /**
     * 100 means 1.0x, so nothing is drawn until a higher ratio is set.
     */
    private int mZoomValue = 100;
    private float mScale = 1F;

    public ZoomRenderer(Context context) {
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setShadowLayer(2F, 0F, 0F, Color.BLACK);
        mTextPaint.setTextSize(context.getResources().getDisplayMetrics().scaledDensity * 28);
    }

    /**
     * Set by RenderOverlay.addRenderer; until then, setZoomValue cannot trigger a redraw.
     */
    void setOverlay(RenderOverlay overlay) {
        mOverlay = overlay;
    }

    public void setOnZoomChangeListener(OnZoomChangedListener listener) {
        mListener = listener;
    }

    public void setZoomMax(int zoomMax) {
        mMaxZoom = zoomMax;
    }

    public void setZoom(int index, boolean animate) {
        // This is the step a pinch moves from, so it should track the camera's real step.
        mZoom = index;
    }

    /** ratio in hundredths: 250 is 2.5x. */
    public void setZoomValue(int value) {
        mZoomValue = value;
        if (mOverlay != null) {
            mOverlay.invalidate();
        }
    }

    void draw(Canvas canvas, int width, int height) {
        if (mZoomValue > 100) {
            // Example: 250 gives 2.5x, 125 gives 1.2x because the second decimal is dropped, and
            // 105 gives 1.0x.
            String text = (mZoomValue / 100) + "." + (mZoomValue % 100 / 10) + "x";
            canvas.drawText(text, width / 2F, height / 2F, mTextPaint);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mScale = 1F;
        if (mListener != null) {
            mListener.onZoomStart();
        }
        // With no zoom range the gesture is declined, though the listener has already heard
        // onZoomStart.
        return mMaxZoom > 0;
    }

    /** Each doubling of the fingers' distance moves half of the zoom range. */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mScale *= detector.getScaleFactor();
        // Example with mMaxZoom 30: a factor of 1.1 gives log2(1.1)*15, about 2.06, so 2 steps;
        // 0.9 gives about -2.28, so -2. The int cast truncates toward zero.
        int steps = (int) (Math.log(mScale) / Math.log(2) * mMaxZoom / 2);
        if (steps != 0) {
            int index = Math.max(0, Math.min(mMaxZoom, mZoom + steps));
            // The leftover fraction is dropped once a step is taken, so the next step starts from
            // a fresh 1.0.
            mScale = 1F;
            // At either limit the clamped index equals mZoom, and nothing is sent.
            if (index != mZoom && mListener != null) {
                mZoom = index;
                mListener.onZoomValueChanged(index);
            }
        }
        // Returning true makes the detector measure the next factor from this event, which is why
        // factors are multiplied here.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (mListener != null) {
            mListener.onZoomEnd();
        }
    }
}
