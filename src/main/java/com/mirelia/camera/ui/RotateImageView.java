/*
 * Counters the device's turn by rotating the icon the opposite way, either at once or over a short
 * animation.
 */
package com.mirelia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon that turns to stay upright when the device is turned.
 */
public class RotateImageView extends ImageView {

    private static final int ANIMATION_DURATION = 200;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** degrees: the device's clockwise orientation (0, 90, 180, 270). */
    public void setOrientation(int degrees, boolean animation) {
        // The modulo keeps large angles in range: 450 gives -90, the same as 90, so the icon turns
        // back against the device.
        float target = -(degrees % 360);
        animate().cancel();
        if (animation) {
            animate().rotation(target).setDuration(ANIMATION_DURATION);
        } else {
            setRotation(target);
        }
    }
}
