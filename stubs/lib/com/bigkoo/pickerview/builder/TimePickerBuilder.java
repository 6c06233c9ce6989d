// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: builds a date/time picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions o;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        o = new PickerOptions(context);
        o.timeSelectListener = listener;
    }

    /** Which of year, month, day, hour, minute, second get a wheel. */
    public TimePickerBuilder setType(boolean[] type) { o.type = type; return this; }

    public TimePickerBuilder setCancelText(String text) { o.cancelText = text; return this; }

    public TimePickerBuilder setSubmitText(String text) { o.submitText = text; return this; }

    public TimePickerBuilder setTitleSize(int size) { o.titleSize = size; return this; }

    public TimePickerBuilder setTitleText(String text) { o.titleText = text; return this; }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { o.outSideCancelable = cancelable; return this; }

    public TimePickerBuilder isCyclic(boolean cyclic) { o.cyclic = cyclic; return this; }

    public TimePickerBuilder setTitleColor(int color) { o.titleColor = color; return this; }

    public TimePickerBuilder setSubmitColor(int color) { o.submitColor = color; return this; }

    public TimePickerBuilder setCancelColor(int color) { o.cancelColor = color; return this; }

    public TimePickerBuilder setTitleBgColor(int color) { o.titleBgColor = color; return this; }

    public TimePickerBuilder setBgColor(int color) { o.bgColor = color; return this; }

    /** The date the wheels start on; hidden fields keep its values. */
    public TimePickerBuilder setDate(Calendar date) { o.date = date; return this; }

    /** Limits the year wheel to the years of start and end. */
    public TimePickerBuilder setRangDate(Calendar start, Calendar end) { o.startDate = start; o.endDate = end; return this; }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        o.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** Labels are always shown once, beside their wheel. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) { return this; }

    /** false: the picker sits at the bottom of the screen; true: centred like a dialog. */
    public TimePickerBuilder isDialog(boolean dialog) { o.isDialog = dialog; return this; }

    public TimePickerView build() {
        return new TimePickerView(o);
    }
}
