package ru.noties.scrollable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Replacement for noties' Scrollable 1.0 ScrollableLayout (not served). Its one child is laid out
 * scrollable_maxScroll taller than the layout, so scrolling the layout by up to that much moves
 * the child's header out of sight. A vertical drag scrolls the layout instead of the inner list
 * when it starts on the draggable view, when it pushes the header away (up to maxScroll), or when
 * it pulls the header back and the delegate says the inner list cannot scroll up any more. Every
 * scroll goes to the OnScrollChangedListener.
 */
public class ScrollableLayout extends FrameLayout {

    private final int mTouchSlop;
    private int mMaxScroll;
    private View mDraggableView;
    private CanScrollVerticallyDelegate mDelegate;
    private OnScrollChangedListener mListener;

    private float mDownY;
    private float mLastY;
    private boolean mDownOnDraggable;
    private boolean mDragging;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int attr = context.getResources().getIdentifier("scrollable_maxScroll", "attr", context.getPackageName());
        if (attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
            mMaxScroll = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
    }

    public void setDraggableView(View view) {
        mDraggableView = view;
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) + mMaxScroll;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(mMaxScroll, y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(t, oldt, mMaxScroll);
        }
    }

    private boolean takesDrag(int direction) {
        int y = getScrollY();
        if (direction > 0) {
            return y < mMaxScroll;
        }
        if (y <= 0) {
            return false;
        }
        return mDownOnDraggable || mDelegate == null || !mDelegate.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                mDownOnDraggable = false;
                if (mDraggableView != null && mDraggableView.isShown()) {
                    Rect rect = new Rect();
                    mDraggableView.getGlobalVisibleRect(rect);
                    mDownOnDraggable = rect.contains((int) ev.getRawX(), (int) ev.getRawY());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mDownY - ev.getY();
                if (Math.abs(dy) > mTouchSlop && takesDrag(dy > 0 ? 1 : -1)) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (mLastY - ev.getY());
                mLastY = ev.getY();
                scrollBy(0, dy);
                return true;
            default:
                mDragging = false;
                return true;
        }
    }
}
