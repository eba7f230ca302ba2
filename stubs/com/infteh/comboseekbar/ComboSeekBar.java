package com.infteh.comboseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for infteh's ComboSeekBar: a SeekBar with one step per entry of its adapter
 * (progress 0 .. size - 1) and each entry's label drawn under its step.
 */
public class ComboSeekBar extends SeekBar {

    private final List<String> mLabels = new ArrayList<String>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mLabelRoom;

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        mDotPaint.setColor(Color.LTGRAY);
        mLabelRoom = (int) (mTextPaint.getTextSize() * 1.6f);
        // The labels go in the bottom padding, under the track.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + mLabelRoom);
    }

    public void setAdapter(List<String> dots) {
        mLabels.clear();
        mLabels.addAll(dots);
        setMax(Math.max(0, dots.size() - 1));
        setProgress(0);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mLabels.size();
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        float trackY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float textY = getHeight() - mLabelRoom * 0.3f;
        for (int i = 0; i < count; i++) {
            float x = count == 1 ? left + width / 2f : left + width * i / (float) (count - 1);
            canvas.drawCircle(x, trackY, 3 * getResources().getDisplayMetrics().density, mDotPaint);
            float half = mTextPaint.measureText(mLabels.get(i)) / 2;
            float tx = Math.max(half, Math.min(getWidth() - half, x));
            canvas.drawText(mLabels.get(i), tx, textY, mTextPaint);
        }
    }
}
