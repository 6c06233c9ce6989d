/*
 * Holds a province id and name plus a checked flag, each set through a plain setter with no
 * validation.
 */
package com.welvitec.enterprise.bean;

public class ProvinceBean {

    private String provinceId;
    private String provinceName;
    private boolean checked;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
