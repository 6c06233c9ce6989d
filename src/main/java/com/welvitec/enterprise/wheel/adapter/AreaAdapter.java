/*
 * Fills a ColumnAdapter with AreaBean items, labelling each row with the bean's name; drawing and
 * highlighting come from the base class.
 */
package com.welvitec.enterprise.wheel.adapter;

import android.content.Context;

import com.welvitec.enterprise.wheel.bean.AreaBean;

/**
 * District column of AreaActivity.
 */
public class AreaAdapter extends ColumnAdapter<AreaBean> {

    public AreaAdapter(Context context) {
        super(context);
    }

    @Override
    String name(AreaBean item) {
        return item.getName();
    }
}
