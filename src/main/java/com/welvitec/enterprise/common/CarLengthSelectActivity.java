package com.welvitec.enterprise.common;

import com.welvitec.enterprise.bean.CarTypeBean;

import java.util.List;

/**
 * Picker for the vehicle length; "isUnlimt" keeps the trailing "不限" entry. Returns "id"/"name".
 */
public class CarLengthSelectActivity extends CarTypeSelectActivity {

    @Override
    protected List<CarTypeBean> getList() {
        return CommonObject.getVechileLength(getIntent().getBooleanExtra("isUnlimt", false));
    }

    @Override
    protected String getDefaultTitle() {
        return "请选择车长";
    }
}
