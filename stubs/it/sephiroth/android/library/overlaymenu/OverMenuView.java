package it.sephiroth.android.library.overlaymenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for sephiroth's OverlayMenu view: it lists its android:entries. Closed, it shows
 * the chosen entry; a tap opens the list, and a tap on an entry chooses it and closes the list.
 * The chosen index and each opening and closing go to the two listeners.
 */
public class OverMenuView extends LinearLayout {

    public interface OnSelectionChangeListener {
        void onSelectionChanged(int position);
    }

    public interface OnMenuVisibilityChangeListener {
        void onVisibilityChanged(View view, boolean visible);
    }

    private static final int SELECTED_COLOR = 0xFF14C77F;
    private static final int ENTRY_COLOR = 0xCC333333;

    private OnSelectionChangeListener selectionListener;
    private OnMenuVisibilityChangeListener visibilityListener;
    private int selected;
    private boolean open;

    public OverMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries == null) {
            entries = new CharSequence[0];
        }
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < entries.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(entries[i]);
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (open) {
                        choose(index);
                    } else {
                        setOpen(true);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        update();
    }

    public void setOnSelectionChangedListener(OnSelectionChangeListener listener) {
        selectionListener = listener;
    }

    public void setOnMenuVisibilityChangeListener(OnMenuVisibilityChangeListener listener) {
        visibilityListener = listener;
    }

    private void choose(int index) {
        selected = index;
        setOpen(false);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(index);
        }
    }

    private void setOpen(boolean open) {
        this.open = open;
        update();
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(this, open);
        }
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.setVisibility(open || i == selected ? VISIBLE : GONE);
            item.setBackgroundColor(i == selected ? SELECTED_COLOR : ENTRY_COLOR);
        }
    }
}
