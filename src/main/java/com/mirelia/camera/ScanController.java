/*
 * Extends the shutter listener, so the scan module gets the shutter's press and click events along
 * with taps, zoom and the end of the animation.
 */
package com.mirelia.camera;

import android.view.View;

/**
 * What ScanUI asks of the scan module.
 */
public interface ScanController extends ShutterButton.OnShutterButtonListener {

    void onSingleTapUp(View view, int x, int y);

    /** Returns the zoom index the camera took. */
    int onZoomChanged(int index);

    /** The module-change animation has ended. */
    void onAnimationEnd();
}
