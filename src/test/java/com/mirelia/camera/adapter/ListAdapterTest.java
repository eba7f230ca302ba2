/*
 * Checks that ListAdapter appends each added list to the end, in order; binds the Chinese and
 * English lines of a row to cn_title and tr_title; and empties completely on remove.
 */
package com.mirelia.camera.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirelia.camera.bean.MovieBean;
import com.peldevo.mirelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    private static MovieBean bean(String cn, String en) {
        MovieBean bean = new MovieBean();
        bean.setSubtitleCN(cn);
        bean.setSubtitleEN(en);
        return bean;
    }

    @Test
    public void addAppendsPagesInOrderRemoveClearsAndRowsShowBothLines() {
        // Starts from an empty backing list, so every count below comes only from add calls.
        ListAdapter adapter = new ListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<MovieBean>());
        adapter.add(Arrays.asList(bean("一", "one"), bean("二", "two")));
        adapter.add(Arrays.asList(bean("三", "three")));
        assertEquals(3, adapter.getCount());
        assertEquals("三", adapter.getItem(2).getSubtitleCN());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Passing a null convertView forces a new row to be inflated. The FrameLayout parent
        // supplies layout params for that inflation.
        android.view.View row = adapter.getView(1, null, parent);
        assertEquals("二", ((TextView) row.findViewById(R.id.cn_title)).getText().toString());
        assertEquals("two", ((TextView) row.findViewById(R.id.tr_title)).getText().toString());

        // After remove, adding an empty list keeps the count at 0, so an empty page adds nothing.
        adapter.remove();
        assertEquals(0, adapter.getCount());
        adapter.add(new ArrayList<MovieBean>());
        assertEquals(0, adapter.getCount());
    }
}
