/*
 * Keeps a list and a current index; getView makes or reuses a padded, centred TextView per
 * position, labelled by the subclass's name() and coloured by whether the position is the current
 * index. Neither setter notifies observers, so a change shows only after notifyDataSetChanged or
 * another redraw.
 */
package com.welvitec.enterprise.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One column of AreaActivity (province, city or district): text rows, the row at the current index
 * blue on white, the others grey.
 */
abstract class ColumnAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> list;
    /**
     * Starts at 0, so the first row is highlighted until set; an index outside the list highlights
     * none.
     */
    private int currentIndex;

    ColumnAdapter(Context context) {
        this.context = context;
    }

    abstract String name(T item);

    public void setAreas(List<T> list) {
        this.list = list;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear before setAreas.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view already has its padding, gravity and size; only the text and colours are
        // reset below.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        boolean current = position == currentIndex;
        tv.setText(name(list.get(position)));
        tv.setTextColor(current ? Color.parseColor("#368ee0") : Color.parseColor("#333333"));
        tv.setBackgroundColor(current ? Color.WHITE : Color.parseColor("#f5f5f5"));
        return tv;
    }
}
