/*
 * Keeps a list of ZoomRenderer objects and lets each one paint across the whole view on every
 * draw. Adding a renderer links it back to this view, so the renderer can ask for a redraw.
 */
package com.mirelia.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer over the preview that the renderers (the zoom value) draw on.
 */
public class RenderOverlay extends View {

    private final List<ZoomRenderer> mRenderers = new ArrayList<ZoomRenderer>();

    public RenderOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addRenderer(ZoomRenderer renderer) {
        // A renderer added twice is ignored, so it is never drawn twice in one frame.
        if (!mRenderers.contains(renderer)) {
            mRenderers.add(renderer);
            renderer.setOverlay(this);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ZoomRenderer renderer : mRenderers) {
            renderer.draw(canvas, getWidth(), getHeight());
        }
    }
}
