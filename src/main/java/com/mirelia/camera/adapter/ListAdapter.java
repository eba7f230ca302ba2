/*
 * Binds a list of MovieBean to rows of two text views; add and remove change the list and tell the
 * list view to redraw, and getView fills recycled rows.
 */
package com.mirelia.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelia.camera.bean.MovieBean;
import com.peldevo.mirelia.R;

import java.util.List;

/**
 * Rows of subtitle lines: the Chinese line above its second-language line.
 */
public class ListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<MovieBean> items;

    public ListAdapter(Context context, List<MovieBean> items) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept, not copied, so add and remove also change the caller's list.
        this.items = items;
    }

    /** Appends a page of lines. */
    public void add(List<MovieBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /** Clears all rows. */
    public void remove() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MovieBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the layout, so only its two texts are replaced below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_movie, parent, false);
        }
        MovieBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.cn_title)).setText(bean.getSubtitleCN());
        ((TextView) convertView.findViewById(R.id.tr_title)).setText(bean.getSubtitleEN());
        return convertView;
    }
}
