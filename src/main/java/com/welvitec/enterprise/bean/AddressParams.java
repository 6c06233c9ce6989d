/*
 * Carries one address record as fourteen String properties, each read and written only through its
 * own getter and setter, with no checks or conversion. It implements Serializable, and because
 * every field is a String the whole object can go through Java serialization as is. All fields
 * start null except CustomerCode, which starts with a preset text value.
 */
package com.welvitec.enterprise.bean;

import java.io.Serializable;

public class AddressParams implements Serializable{


    private String CustomerId;
    /**
     * Unlike every other field, this one is non-null from construction. Code that reads it before
     * any set call gets the preset text rather than null, and setCustomerCode(null) clears it.
     */
    private String CustomerCode="asdid";
    private String CustomerName;
    private String CityId;
    private String AreaId;
    private String CityName;
    private String Address;
    private String ContactName;
    private String ContactPhone;
    /**
     * Longitude and Latitude are kept as text, so any arithmetic must parse them first. Parsing
     * fails on null or non-numeric input.
     */
    private String Longitude;
    private String Latitude;
    private String Province;
    private String City;
    private String District;

    public String getCustomerId() {
        return CustomerId;
    }

    /**
     * Stores the reference as given, with no trimming or null check; every setter in this class
     * behaves the same way.
     */
    public void setCustomerId(String CustomerId) {
        this.CustomerId = CustomerId;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String CustomerCode) {
        this.CustomerCode = CustomerCode;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String CityId) {
        this.CityId = CityId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String AreaId) {
        this.AreaId = AreaId;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String ContactName) {
        this.ContactName = ContactName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String ContactPhone) {
        this.ContactPhone = ContactPhone;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String District) {
        this.District = District;
    }
}
