package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Replacement for the edmodo cropper's CropImageView (the served release keeps mImageView
 * private, and the app reads it). It shows the picture in its public mImageView, marks the crop
 * frame over it, and crops the largest centred rectangle of the set aspect ratio. The frame is
 * fixed in the centre: it cannot be dragged.
 */
public class CropImageView extends FrameLayout {

    public ImageView mImageView;

    private Bitmap mBitmap;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    private boolean mFixAspectRatio;

    private final Paint mShade = new Paint();
    private final Paint mBorder = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShade.setColor(0xAA000000);
        mBorder.setColor(Color.WHITE);
        mBorder.setStyle(Paint.Style.STROKE);
        mBorder.setStrokeWidth(3);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        invalidate();
    }

    /** The crop frame in the picture's own pixels (the whole picture when the ratio is free). */
    private Rect cropRect() {
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (!mFixAspectRatio) {
            return new Rect(0, 0, w, h);
        }
        int cw = w;
        int ch = (int) ((long) w * mAspectRatioY / mAspectRatioX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * mAspectRatioX / mAspectRatioY);
        }
        int left = (w - cw) / 2;
        int top = (h - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    /** The picture inside the crop frame, as a new bitmap; null without a picture. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        Rect r = cropRect();
        return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        Rect r = cropRect();
        RectF frame = new RectF(r);
        Matrix matrix = new Matrix(mImageView.getImageMatrix());
        matrix.postTranslate(mImageView.getLeft() + mImageView.getPaddingLeft(),
                mImageView.getTop() + mImageView.getPaddingTop());
        matrix.mapRect(frame);
        RectF picture = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        matrix.mapRect(picture);
        canvas.drawRect(picture.left, picture.top, picture.right, frame.top, mShade);
        canvas.drawRect(picture.left, frame.bottom, picture.right, picture.bottom, mShade);
        canvas.drawRect(picture.left, frame.top, frame.left, frame.bottom, mShade);
        canvas.drawRect(frame.right, frame.top, picture.right, frame.bottom, mShade);
        canvas.drawRect(frame, mBorder);
    }
}
