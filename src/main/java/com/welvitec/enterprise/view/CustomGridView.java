/*
 * Passes only the layout-inflation constructor through to MyGridView, adding no behaviour of its
 * own.
 */
package com.welvitec.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高度完全展开的GridView（与MyGridView相同），用于嵌入ScrollView
 */
public class CustomGridView extends MyGridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
