/*
 * One address entry of an order, serialisable so a list of them can be passed or stored with Java
 * serialisation. Numeric fields use Integer rather than int, so a value never set stays null and
 * unboxing it into an int throws NullPointerException.
 */
package com.welvitec.enterprise.model.order;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderAddressModel implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping a field makes copies serialised earlier unreadable.
     */
    private Integer Sn;
    private Integer CustomerId;
    private Integer CustomerType;
    /**
     * CityId and CityName are set separately and are not checked against each other.
     */
    private Integer CityId;
    private String CityName;
    private String Address;
    private String ContactName;
    private String ContactPhone;

    public Integer getSn() {
        return Sn;
    }

    public void setSn(Integer sn) {
        Sn = sn;
    }

    public Integer getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(Integer customerId) {
        CustomerId = customerId;
    }

    public Integer getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(Integer customerType) {
        CustomerType = customerType;
    }

    public Integer getCityId() {
        return CityId;
    }

    public void setCityId(Integer cityId) {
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
}
