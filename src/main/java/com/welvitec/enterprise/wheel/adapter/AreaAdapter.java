package com.welvitec.enterprise.wheel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvitec.enterprise.wheel.bean.AreaBean;

import java.util.List;

/**
 * District column of AreaActivity. The row at the current index is highlighted.
 */
public class AreaAdapter extends BaseAdapter {
    private Context context;
    private List<AreaBean> list;
    private int currentIndex;

    public AreaAdapter(Context context) {
        this.context = context;
    }

    public void setAreas(List<AreaBean> list) {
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
        return ProvinceAdapter.row(context, convertView, list.get(position).getName(), position == currentIndex);
    }
}
