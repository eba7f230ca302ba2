/*
 * A bare View with only the inflation constructor, so layouts can place it; it draws nothing of
 * its own.
 */
package com.mirelia.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over the preview where a found code's points would be marked; the scan module marks
 * none, so it stays empty.
 */
public class QRDetectResult extends View {

    public QRDetectResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
