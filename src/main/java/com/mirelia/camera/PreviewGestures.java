/*
 * Every touch on the preview enters through dispatchTouch, which decides on the down event whether
 * the whole gesture belongs to the views or to the detectors. Gestures kept here go to the scale
 * detector, whose listener is the zoom renderer. While no pinch is in progress they also go to the
 * tap-and-fling detector, which calls the tap and swipe listeners. The UI fills the receiver and
 * unclickable lists, and reset empties them.
 */
package com.mirelia.camera;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.mirelia.camera.ui.RenderOverlay;
import com.mirelia.camera.ui.ZoomRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts the touches on the preview: touches on a receiver (a button, the card) or an unclickable
 * area (the control bars) are left to the views; on the preview a tap goes to the tap listener, a
 * horizontal fling to the swipe listener and a pinch to the zoom renderer.
 */
public class PreviewGestures {

    public static final int DIR_LEFT = 2;
    public static final int DIR_RIGHT = 3;

    public interface SingleTapListener {
        void onSingleTapUp(View view, int x, int y);
    }

    public interface SwipeListener {
        /** 2 = swipe left, 3 = swipe right. */
        void onSwipe(int direction);
    }

    private final SingleTapListener mTapListener;
    private final ZoomRenderer mZoom;
    private final SwipeListener mSwipeListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final List<View> mReceivers = new ArrayList<View>();
    private final List<View> mUnclickableAreas = new ArrayList<View>();
    private final int[] mLocation = new int[2];
    private boolean mEnabled = true;
    private boolean mPassing;

    public PreviewGestures(Context context, SingleTapListener tapListener, ZoomRenderer zoom,
            SwipeListener swipeListener) {
        mTapListener = tapListener;
        mZoom = zoom;
        mSwipeListener = swipeListener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The view argument is always null here; x and y are the event's own coordinates,
                // not the screen coordinates that isInside uses.
                mTapListener.onSingleTapUp(null, (int) e.getX(), (int) e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without the starting event no distance can be measured, so the fling is not
                // consumed.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Horizontal only when dx is more than twice dy: dx = -300, dy = 100 gives 300 >
                // 200, a left swipe; dx = 150, dy = 100 fails, and no swipe is sent.
                if (Math.abs(dx) > 2 * Math.abs(dy)) {
                    mSwipeListener.onSwipe(dx < 0 ? DIR_LEFT : DIR_RIGHT);
                    return true;
                }
                return false;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, zoom);
    }

    /**
     * After this no area is excluded, so every touch on the preview counts as a gesture until
     * views are added again.
     */
    public void reset() {
        mReceivers.clear();
        mUnclickableAreas.clear();
    }

    /** The overlay draws the zoom value. */
    public void setRenderOverlay(RenderOverlay overlay) {
        overlay.addRenderer(mZoom);
    }

    public void addUnclickableArea(View v) {
        mUnclickableAreas.add(v);
    }

    public void addTouchReceiver(View v) {
        mReceivers.add(v);
    }

    public void removeTouchReceiver(View v) {
        mReceivers.remove(v);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /** Returns true when the touch was taken as a gesture on the preview. */
    public boolean dispatchTouch(MotionEvent m) {
        if (!mEnabled) {
            return false;
        }
        if (m.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, so a drag that starts on a button stays with the views
            // even after it leaves the button.
            mPassing = isInside(m, mReceivers) || isInside(m, mUnclickableAreas);
        }
        if (mPassing) {
            return false;
        }
        mScaleDetector.onTouchEvent(m);
        // The scale detector sees every event; the tap and fling detector is skipped during a
        // pinch, so the fingers of a zoom are not also read as a tap or a swipe.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(m);
        }
        return true;
    }

    private boolean isInside(MotionEvent m, List<View> views) {
        for (View v : views) {
            if (v == null || v.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Both sides are in screen coordinates, matching getRawX and getRawY; the right and
            // bottom edges count as outside, and mLocation is a scratch array overwritten for each
            // view.
            v.getLocationOnScreen(mLocation);
            if (m.getRawX() >= mLocation[0] && m.getRawX() < mLocation[0] + v.getWidth()
                    && m.getRawY() >= mLocation[1] && m.getRawY() < mLocation[1] + v.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
