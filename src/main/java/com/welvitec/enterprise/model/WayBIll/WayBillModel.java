/*
 * Holds one waybill as listed in DataWayBillModel. This covers the order number and id, company,
 * origin and destination city names, vehicle number, delivery time, status text, and the nested
 * list of loading and unloading points. Every field is a reference type, so anything never set
 * reads as null.
 */
package com.welvitec.enterprise.model.WayBIll;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class WayBillModel {

    /**
     * The order id and order number are separate strings, and nothing here keeps them in step.
     */
    private String OrderId;
    private String OrderNo;
    private String CorpName;
    private String FromCityName;
    private String ToCityName;
    private String VehicleNo;
    /**
     * The delivery time is kept as text, and nothing here parses it as a date.
     */
    private String DeliveryTime;
    /**
     * The status is held as a string rather than a numeric code, so compare it with equals.
     */
    private String OrderStatus;
    /**
     * May be null when unset, so check it before iterating. Each entry is one LoadingCustomerModel
     * point.
     */
    private ArrayList<LoadingCustomerModel> LoadingCustomerList;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
    }

    public String getFromCityName() {
        return FromCityName;
    }

    public void setFromCityName(String fromCityName) {
        FromCityName = fromCityName;
    }

    public String getToCityName() {
        return ToCityName;
    }

    public void setToCityName(String toCityName) {
        ToCityName = toCityName;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    /**
     * Returns the held list itself, so changes made through it change this model.
     */
    public ArrayList<LoadingCustomerModel> getLoadingCustomerList() {
        return LoadingCustomerList;
    }

    public void setLoadingCustomerList(ArrayList<LoadingCustomerModel> loadingCustomerList) {
        LoadingCustomerList = loadingCustomerList;
    }
}
