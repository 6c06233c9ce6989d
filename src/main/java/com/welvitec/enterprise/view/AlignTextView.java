/*
 * Turns on inter-word justification when the platform is at API level O or later; below that it
 * acts as a plain TextView. Only the two-argument constructor used by layout inflation exists.
 */
package com.welvitec.enterprise.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView（系统支持时按行两端对齐）
 */
public class AlignTextView extends TextView {

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
