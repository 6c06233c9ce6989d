// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by any registry: a date/time picker with
// one wheel per shown field (year, month, day, hour, minute, second); hidden fields keep the start date's values.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar cal;

    public TimePickerView(PickerOptions o) {
        super(o);
        cal = (Calendar) (o.date != null ? o.date : Calendar.getInstance()).clone();
        int[] min = {o.startDate != null ? o.startDate.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        int[] max = {o.endDate != null ? o.endDate.get(Calendar.YEAR) : 2100, 12, cal.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (o.type[i]) {
                NumberPicker w = wheels[i] = addWheel(o.labels[i]);
                w.setMinValue(min[i]);
                w.setMaxValue(max[i]);
                w.setValue(cal.get(FIELDS[i]) + (i == 1 ? 1 : 0));
                w.setWrapSelectorWheel(o.cyclic);
                w.setOnValueChangedListener((p, oldVal, newVal) -> readWheels());
            }
        }
    }

    /** Copies the wheels into cal, keeping the day within the chosen month. */
    private void readWheels() {
        int day = wheels[2] != null ? wheels[2].getValue() : cal.get(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) cal.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wheels[2] != null) wheels[2].setMaxValue(last);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, last));
    }

    @Override
    void returnData() {
        readWheels();
        options.timeSelectListener.onTimeSelect(cal.getTime(), null);
    }
}
