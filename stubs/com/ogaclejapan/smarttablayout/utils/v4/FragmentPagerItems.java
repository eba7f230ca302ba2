package com.ogaclejapan.smarttablayout.utils.v4;

import android.content.Context;

import java.util.ArrayList;

/**
 * Replacement for SmartTabLayout's utils-v4 (no release has
 * FragmentPagerItemAdapter.canScrollVertically): the pages of a FragmentPagerItemAdapter, in
 * order.
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItem> {

    private final Context context;

    public FragmentPagerItems(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }
}
