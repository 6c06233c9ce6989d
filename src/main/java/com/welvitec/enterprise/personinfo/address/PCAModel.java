/*
 * Plain holder for the names and string ids of a province, city and district, plus a checked flag.
 * The flag is false until set and has no getter here.
 */
package com.welvitec.enterprise.personinfo.address;

/**
 * A province, city or district choice of PCAChoiceActivity.
 */
public class PCAModel {

    private String province;
    /**
     * Ids are strings here, while AddressModel stores DistrictId as an int, so copying a choice
     * into an address needs a parse.
     */
    private String provinceId;
    private String city;
    private String cityId;
    private String district;
    private String districtId;
    private boolean checked;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
