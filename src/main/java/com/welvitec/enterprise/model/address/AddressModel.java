/*
 * Carries one address-book entry: customer name, id and code, city id and name, street address,
 * contact, province, city and district names, area id, and coordinates. Boxed Integer fields read
 * null until set. DistrictId is a primitive preset to -1, so it is never null. The class is
 * Serializable, so a whole entry can be put into an Intent or Bundle and read back on another
 * screen.
 */
package com.welvitec.enterprise.model.address;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * An address-book entry. DistrictId -1 means unknown (looked up from District by name).
 * Type is set locally: 0 loading point, 1 unloading point.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AddressModel implements Serializable {

    /**
     * Boxed, so it may be null. Unbox it only after a null check.
     */
    private Integer CustomerId;
    private String CustomerName;
    private String CustomerCode;
    /**
     * CityId is held as a String while AreaId is an Integer, so moving values between ids needs a
     * conversion.
     */
    private String CityId;
    private String CityName;
    private String Address;
    private String ContactName;
    private String ContactPhone;
    private Integer AreaId;
    private String Province;
    private String City;
    private String District;
    /**
     * Preset to -1 at construction. Unlike the boxed ids it is never null, so callers test for -1
     * instead of null.
     */
    private int DistrictId = -1;
    /**
     * Longitude and latitude are strings. Parse them before doing any numeric use, and expect null
     * when unset.
     */
    private String Longitude;
    private String Latitude;
    /**
     * Boxed and null until set locally. Code like getType() == 0 would throw a
     * NullPointerException on an entry whose Type was never set.
     */
    private Integer Type;

    public Integer getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(Integer customerId) {
        CustomerId = customerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public Integer getAreaId() {
        return AreaId;
    }

    public void setAreaId(Integer areaId) {
        AreaId = areaId;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public int getDistrictId() {
        return DistrictId;
    }

    /**
     * Takes a primitive, so there is no null here. Passing -1 puts the entry back to the unknown
     * state.
     */
    public void setDistrictId(int districtId) {
        DistrictId = districtId;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }
}
