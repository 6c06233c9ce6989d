/*
 * Shows CityBean items in a ColumnAdapter, with each row labelled by the city's name; the base
 * class draws and highlights the rows.
 */
package com.welvitec.enterprise.wheel.adapter;

import android.content.Context;

import com.welvitec.enterprise.wheel.bean.CityBean;

/**
 * City column of AreaActivity.
 */
public class CityAdapter extends ColumnAdapter<CityBean> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    String name(CityBean item) {
        return item.getName();
    }
}
