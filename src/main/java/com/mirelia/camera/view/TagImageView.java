/*
 * Draws the image as usual, then paints two black bars, each tagWidth dp tall, over its top and
 * bottom edges; setTagWidth triggers a redraw.
 */
package com.mirelia.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture with the letterbox bars of a film frame across its top and bottom edges.
 */
public class TagImageView extends ImageView {

    private final Paint barPaint = new Paint();
    /** Height of each bar in dp; 0 draws none. */
    private int tagWidth;

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.BLACK);
    }

    public void setTagWidth(int tagWidth) {
        this.tagWidth = tagWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The picture is drawn first so the bars sit on top of it.
        super.onDraw(canvas);
        if (tagWidth <= 0) {
            return;
        }
        // Converted from dp: 10 at density 2.0 gives 20 px per bar.
        float bar = tagWidth * getResources().getDisplayMetrics().density;
        canvas.drawRect(0, 0, getWidth(), bar, barPaint);
        canvas.drawRect(0, getHeight() - bar, getWidth(), getHeight(), barPaint);
    }
}
