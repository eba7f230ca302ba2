/*
 * Same turning icon, made clickable at construction so it takes taps without a layout attribute.
 */
package com.mirelia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A turning icon that acts as a button.
 */
public class RotateImageButton extends RotateImageView {

    public RotateImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
