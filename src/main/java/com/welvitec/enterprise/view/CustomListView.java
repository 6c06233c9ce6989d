/*
 * Replaces the height given in measurement so the list grows to fit all its rows.
 */
package com.welvitec.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度完全展开的ListView，用于嵌入ScrollView
 */
public class CustomListView extends ListView {

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec sized Integer.MAX_VALUE >> 2, which fits in the spec's 30 size bits,
        // makes ListView measure every row instead of stopping at the parent's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
