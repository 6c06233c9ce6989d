/*
 * Main description of an order: parties, vehicle needs, timing, route, goods, price and contact,
 * held in OrderModel as LoadingMode. It is Serializable and holds only Strings and Integers, so an
 * instance serialises without extra help. Values are stored as given; no method parses, converts
 * or validates them.
 */
package com.welvitec.enterprise.model.order;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderInfoModel implements Serializable {
    /**
     * CarrierId is a String while CorpId, FromCityId and ToCityId are Integer; compare across them
     * only after converting one side.
     */
    private String CustomerName;
    private String CarrierId;
    private String CarrierName;
    /**
     * Type is an Integer code whose values are not defined in this class; it is null when unset,
     * and unboxing it then throws.
     */
    private Integer Type;
    /**
     * VehicleLength, VehicleType and VehicleTypeName are separate strings; setting VehicleType
     * does not fill in VehicleTypeName.
     */
    private String VehicleLength;
    private String VehicleType;
    private String VehicleTypeName;
    /**
     * TimeLine and DeliveryTime are kept as text, with no date format enforced here.
     */
    private String TimeLine;
    private String DeliveryTime;
    private Integer FromCityId;
    private Integer ToCityId;
    private String GoodsName;
    /**
     * TotalWeight, TotalVolume and Price are numbers held as Strings, so arithmetic needs parsing
     * first, and a malformed or empty value fails only at that parse, not when it is set.
     */
    private String TotalWeight;
    private String TotalVolume;
    private String Price;
    private Integer CorpId;
    private String CorpName;
    /**
     * ContactName and ContactPhone here belong to the order as a whole, while each
     * OrderAddressModel in the list carries its own contact pair.
     */
    private String ContactName;
    private String ContactPhone;
    /**
     * Remark is free text; like the other fields, it is null unless set.
     */
    private String Remark;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCarrierId() {
        return CarrierId;
    }

    public void setCarrierId(String carrierId) {
        CarrierId = carrierId;
    }

    public String getCarrierName() {
        return CarrierName;
    }

    public void setCarrierName(String carrierName) {
        CarrierName = carrierName;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public String getVehicleLength() {
        return VehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        VehicleLength = vehicleLength;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public String getVehicleTypeName() {
        return VehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        VehicleTypeName = vehicleTypeName;
    }

    public String getTimeLine() {
        return TimeLine;
    }

    public void setTimeLine(String timeLine) {
        TimeLine = timeLine;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public Integer getFromCityId() {
        return FromCityId;
    }

    public void setFromCityId(Integer fromCityId) {
        FromCityId = fromCityId;
    }

    public Integer getToCityId() {
        return ToCityId;
    }

    public void setToCityId(Integer toCityId) {
        ToCityId = toCityId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getTotalWeight() {
        return TotalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        TotalWeight = totalWeight;
    }

    public String getTotalVolume() {
        return TotalVolume;
    }

    public void setTotalVolume(String totalVolume) {
        TotalVolume = totalVolume;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public Integer getCorpId() {
        return CorpId;
    }

    public void setCorpId(Integer corpId) {
        CorpId = corpId;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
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

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

}
