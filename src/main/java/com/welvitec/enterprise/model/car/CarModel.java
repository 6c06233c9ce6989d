/*
 * Holds one vehicle entry of a vehicle list: its driver and copilot contacts, its type, length and
 * load details, where it is, and two status codes, each with a display text beside it. Instances
 * are filled from a JSON response through the parser named in the annotation, or through the
 * setters. The getters hand values back with no checks or conversion. The class is Serializable,
 * and every field is a String or an int, so a whole instance can be written out with Java
 * serialization.
 */
package com.welvitec.enterprise.model.car;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 车辆列表Model
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CarModel implements Serializable {
    /**
     * DriverId and VehicleId are Strings, not numbers, so comparing them with other ids needs
     * equals or a conversion first.
     */
    private String DriverId;
    private String VehicleId;
    private String VehicleNo;
    private String VehicleType;
    /**
     * VehicleType and VehicleLength each sit beside a separate name field, and no getter derives
     * one from the other, so both must be set for both to be read.
     */
    private String VehicleTypeName;
    private String VehicleLength;
    private String VehicleLenghtName;

    private String DriverName;
    private String DriverPhone;
    /**
     * Nothing ties the copilot fields to the driver fields; an entry with no copilot just keeps
     * these Strings null.
     */
    private String CopilotId;
    private String CopilotName;

    private String CopilotPhone;
    private String VehicleAddress;
    /**
     * Status and VehicleStatus are primitive int, so a value that was never set reads as 0, not
     * null, and cannot be told apart from a real code 0.
     */
    private int Status;
    /**
     * StatusStr is not derived from Status; setStatus leaves it unchanged, so code that changes
     * one must update the other.
     */
    private String StatusStr;
    private int VehicleStatus;

    private String VehicleStatusStr;
    /**
     * Weight is a String, so summing or comparing loads means parsing it first, and parsing a
     * non-numeric value throws a NumberFormatException.
     */
    private String Weight;//最大载重
    private String WeightName;

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getWeightName() {
        return WeightName;
    }

    public void setWeightName(String weightName) {
        WeightName = weightName;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public String getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(String vehicleId) {
        VehicleId = vehicleId;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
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

    public String getVehicleLength() {
        return VehicleLength;
    }

    public void setVehicleLength(String vehicleLength) {
        VehicleLength = vehicleLength;
    }

    public String getVehicleLenghtName() {
        return VehicleLenghtName;
    }

    public void setVehicleLenghtName(String vehicleLenghtName) {
        VehicleLenghtName = vehicleLenghtName;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    public String getCopilotId() {
        return CopilotId;
    }

    public void setCopilotId(String copilotId) {
        CopilotId = copilotId;
    }

    public String getCopilotName() {
        return CopilotName;
    }

    public void setCopilotName(String copilotName) {
        CopilotName = copilotName;
    }

    public String getCopilotPhone() {
        return CopilotPhone;
    }

    public void setCopilotPhone(String copilotPhone) {
        CopilotPhone = copilotPhone;
    }

    public String getVehicleAddress() {
        return VehicleAddress;
    }

    public void setVehicleAddress(String vehicleAddress) {
        VehicleAddress = vehicleAddress;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusStr() {
        return StatusStr;
    }

    public void setStatusStr(String statusStr) {
        StatusStr = statusStr;
    }

    public int getVehicleStatus() {
        return VehicleStatus;
    }

    public void setVehicleStatus(int vehicleStatus) {
        VehicleStatus = vehicleStatus;
    }

    public String getVehicleStatusStr() {
        return VehicleStatusStr;
    }

    public void setVehicleStatusStr(String vehicleStatusStr) {
        VehicleStatusStr = vehicleStatusStr;
    }
}
