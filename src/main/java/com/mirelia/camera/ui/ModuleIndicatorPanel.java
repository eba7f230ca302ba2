/*
 * mCurrentModule decides which dot is lit; animateToModule changes it only when the slide finishes
 * and the offset is back at 0, so the dots redraw in place with the new one lit.
 */
package com.mirelia.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The row of module dots above the shutter: the current module's dot is bright. Moving to another
 * module slides the row and then calls the AnimatioinCallback.
 */
public class ModuleIndicatorPanel extends View {

    public static final int MODULE_COUNT = 4;
    private static final int ANIMATION_DURATION = 300;

    public interface AnimatioinCallback {
        void onAnimationEnd();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentModule;

    public ModuleIndicatorPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentModule(int moduleIndex) {
        mCurrentModule = moduleIndex;
        invalidate();
    }

    /** Slides the row towards the module's side, marks the module, and reports the end. */
    public void animateToModule(int moduleIndex, final AnimatioinCallback callback) {
        final int target = moduleIndex;
        // The dot spacing is width / 5; for example, width 500 moving from module 2 to 3 shifts by
        // (2 - 3) * 100 = -100, one spacing to the left.
        float shift = (mCurrentModule - moduleIndex) * getWidth() / (float) (MODULE_COUNT + 1);
        // Cancelling a running slide drops its end action, so that slide's callback never runs;
        // only the newest move reports its end.
        animate().cancel();
        animate().translationX(shift).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setTranslationX(0F);
                setCurrentModule(target);
                callback.onAnimationEnd();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) (MODULE_COUNT + 1);
        float radius = getHeight() / 4F;
        for (int i = 0; i < MODULE_COUNT; i++) {
            // A module index outside 0 to 3 lights no dot.
            mPaint.setColor(i == mCurrentModule ? Color.rgb(0x4c, 0xd9, 0x64) : Color.GRAY);
            // The centres sit at one to four steps across; the radius is a quarter of the height,
            // so the dots fill half of it.
            canvas.drawCircle(step * (i + 1), getHeight() / 2F, radius, mPaint);
        }
    }
}
