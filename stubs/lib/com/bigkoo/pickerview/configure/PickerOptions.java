// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: the settings the
// builders collect for the picker views.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    /** Shown fields: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = new String[6];
    public Calendar date, startDate, endDate;
    public int selectOption;
    public boolean cyclic, outSideCancelable = true, isDialog;
    public String cancelText = "取消", submitText = "确定", titleText = "";
    public int titleSize = 18, titleColor = Color.BLACK, submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF,
            titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
