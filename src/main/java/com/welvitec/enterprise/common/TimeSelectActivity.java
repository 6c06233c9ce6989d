package com.welvitec.enterprise.common;

import com.welvitec.enterprise.bean.CarTypeBean;

import java.util.List;

/**
 * Picker for today, tomorrow or the day after; the optional "title" extra sets the heading.
 * Returns "id" ("1".."3") and "name".
 */
public class TimeSelectActivity extends CarTypeSelectActivity {

    @Override
    protected List<CarTypeBean> getList() {
        return CommonObject.getTimeSelect();
    }

    @Override
    protected String getDefaultTitle() {
        return "请选择时间";
    }
}
