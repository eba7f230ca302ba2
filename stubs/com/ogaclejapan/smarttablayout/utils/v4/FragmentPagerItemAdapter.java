package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

/**
 * Replacement for SmartTabLayout's utils-v4 (see FragmentPagerItems): a FragmentPagerAdapter over
 * the items that remembers each page's fragment, and asks the page's fragment (a
 * CanScrollVerticallyDelegate) whether it can scroll.
 */
public class FragmentPagerItemAdapter extends FragmentPagerAdapter {

    private final FragmentPagerItems pages;
    private final SparseArray<WeakReference<Fragment>> holder = new SparseArray<WeakReference<Fragment>>();

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).instantiate(pages.getContext());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            holder.put(position, new WeakReference<Fragment>((Fragment) item));
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    /** Whether the page's fragment can scroll in direction; false while it has none. */
    public boolean canScrollVertically(int position, int direction) {
        WeakReference<Fragment> ref = holder.get(position);
        Fragment fragment = ref == null ? null : ref.get();
        return fragment instanceof CanScrollVerticallyDelegate
                && ((CanScrollVerticallyDelegate) fragment).canScrollVertically(direction);
    }
}
