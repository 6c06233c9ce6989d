/*
 * Holds one row of the dispatch-sheet or scheduling-sheet list: the customer, route cities and
 * line, goods, weight, volume and price, the depart, arrive and delivery times, the vehicle needs,
 * and several ids and flags. Values come from a JSON response through the parser named in the
 * annotation, or from the setters, and the getters hand them back unchanged. Times, amounts and
 * sizes are kept as Strings, so any date math or arithmetic means parsing them first. The class is
 * Serializable and has only String and Integer fields, so an instance can be passed whole with
 * Java serialization.
 */
package com.welvitec.enterprise.model.demandsheet;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**派车单、调度单列表Model
 */

@HttpResponse(parser = JsonResponseParser.class)
public class DemandSheetModel implements Serializable {

    private String Line; // 线路
    private String DischargeType; // 卸货方式
    private String CreateTime; // 创建日期
    /**
     * CorpId is a String here, while CustomerModel and DefaultCustomer keep it as an Integer.
     * Matching a sheet to a customer therefore needs a conversion, such as String.valueOf on the
     * Integer side.
     */
    private String CorpId;
    private String CorpName;
    /**
     * LoadingId and the other Integer fields are boxed, so each is null until set. Unboxing one in
     * that case, as in int id = getLoadingId(), throws a NullPointerException.
     */
    private Integer LoadingId;
    private String Price;
    private String DeliveryTime;
    private String TotalVolume;
    private String TotalWeight;
    private String GoodsName;
    private String DepartTime;
    private String ArriveTime;
    private String FromCityName;
    private String ToCityName;
    private String VehicleTypeName;
    private String VehicleLength;
    /**
     * Status, Type, IsDispatching and IsCancel are Integer codes with no text field beside them,
     * so nothing in this class maps them to labels or checks their range.
     */
    private Integer Status;
    private String LoadingNo;
    private String PlanNo;
    private Integer Type;
    private Integer AssignId;
    /**
     * IsDispatching and IsCancel are Integers, not booleans, so a test must compare against a
     * specific value and handle null on its own.
     */
    private Integer IsDispatching;
    private Integer IsCancel;
    /**
     * TimeLine is a String like the other times. Its getter and setter sit between the volume
     * accessors but act only on this field.
     */
    private String TimeLine;

    public String getLine() {
        return Line;
    }

    public void setLine(String line) {
        Line = line;
    }

    public String getDischargeType() {
        return DischargeType;
    }

    public void setDischargeType(String dischargeType) {
        DischargeType = dischargeType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCorpId() {
        return CorpId;
    }

    public void setCorpId(String corpId) {
        CorpId = corpId;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
    }

    public Integer getLoadingId() {
        return LoadingId;
    }

    public void setLoadingId(Integer loadingId) {
        LoadingId = loadingId;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    public String getTotalVolume() {
        return TotalVolume;
    }

    public String getTimeLine() {
        return TimeLine;
    }

    public void setTimeLine(String timeLine) {
        TimeLine = timeLine;
    }

    public void setTotalVolume(String totalVolume) {
        TotalVolume = totalVolume;
    }

    public String getTotalWeight() {
        return TotalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        TotalWeight = totalWeight;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getDepartTime() {
        return DepartTime;
    }

    public void setDepartTime(String departTime) {
        DepartTime = departTime;
    }

    public String getArriveTime() {
        return ArriveTime;
    }

    public void setArriveTime(String arriveTime) {
        ArriveTime = arriveTime;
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

    public String getVehicleTypeName() {
        return VehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        VehicleTypeName = vehicleTypeName;
    }

    public String getVehicleLength() {
        return VehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        VehicleLength = vehicleLength;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public String getPlanNo() {
        return PlanNo;
    }

    public void setPlanNo(String planNo) {
        PlanNo = planNo;
    }

    public String getLoadingNo() {
        return LoadingNo;
    }

    public void setLoadingNo(String loadingNo) {
        LoadingNo = loadingNo;
    }

    public Integer getType() {
        return Type;
    }

    public void setType(Integer type) {
        Type = type;
    }

    public Integer getAssignId() {
        return AssignId;
    }

    public void setAssignId(Integer assignId) {
        AssignId = assignId;
    }

    public Integer getIsDispatching() {
        return IsDispatching;
    }

    public void setIsDispatching(Integer isDispatching) {
        IsDispatching = isDispatching;
    }

    public Integer getIsCancel() {
        return IsCancel;
    }

    public void setIsCancel(Integer isCancel) {
        IsCancel = isCancel;
    }
}
