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
 * Province column of AreaActivity. The row at the current index is highlighted.
 */
public class ProvinceAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int currentIndex;

    public ProvinceAdapter(Context context) {
        this.context = context;
    }

    public void setAreas(List<String> list) {
        this.list = list;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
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
        return row(context, convertView, list.get(position), position == currentIndex);
    }

    /**
     * One text row shared by the three columns: blue on white when current, grey otherwise.
     */
    static View row(Context context, View convertView, String text, boolean current) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        tv.setText(text);
        tv.setTextColor(current ? Color.parseColor("#368ee0") : Color.parseColor("#333333"));
        tv.setBackgroundColor(current ? Color.WHITE : Color.parseColor("#f5f5f5"));
        return tv;
    }
}
