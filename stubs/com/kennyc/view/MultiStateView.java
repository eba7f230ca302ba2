package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Replacement for kennyc's MultiStateView 1.0.x (the only releases with the ViewState enum, not
 * served here). Its child from the layout is the content; the loading and error views are the
 * layouts named by msv_loadingView and msv_errorView. Each state shows its own view and hides the
 * others (EMPTY, which the app never sets, hides them all); it starts on CONTENT.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, ERROR, EMPTY
    }

    private View mContentView;
    private View mLoadingView;
    private View mErrorView;
    private ViewState mViewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = inflateAttr(context, attrs, "msv_loadingView");
        mErrorView = inflateAttr(context, attrs, "msv_errorView");
    }

    /** The app's attribute of this name (the library's attributes live in the app's package). */
    private static int attrId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    private View inflateAttr(Context context, AttributeSet attrs, String name) {
        int id = attrId(context, name);
        if (id == 0) {
            return null;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {id});
        int layout = a.getResourceId(0, 0);
        a.recycle();
        if (layout == 0) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(layout, this, false);
        addView(view);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mLoadingView && child != mErrorView) {
                mContentView = child;
            }
        }
        setView();
    }

    public void setViewState(ViewState state) {
        mViewState = state;
        setView();
    }

    private void setView() {
        show(mContentView, ViewState.CONTENT);
        show(mLoadingView, ViewState.LOADING);
        show(mErrorView, ViewState.ERROR);
    }

    private void show(View view, ViewState state) {
        if (view != null) {
            view.setVisibility(mViewState == state ? VISIBLE : GONE);
        }
    }
}
