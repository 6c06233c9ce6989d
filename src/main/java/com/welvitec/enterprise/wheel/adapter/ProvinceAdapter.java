/*
 * Province column adapter whose items are plain strings; name() returns each string unchanged as
 * the row text.
 */
package com.welvitec.enterprise.wheel.adapter;

import android.content.Context;

/**
 * Province column of AreaActivity.
 */
public class ProvinceAdapter extends ColumnAdapter<String> {

    public ProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    String name(String item) {
        return item;
    }
}
