/*
 * Flat holder for recognised card data, where one class carries the person fields of an identity
 * card, the company fields of a business licence and the vehicle fields of a vehicle licence, so
 * fields of the kinds not filled stay null. Every field is a String stored and returned exactly as
 * set, with no parsing, trimming or validation. Unlike the Data wrappers it does not extend
 * BaseModel and is not Serializable. It still carries the same HttpResponse parser annotation, so
 * it can be parsed as a response on its own.
 */
package com.welvitec.enterprise.model.ocr;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 身份证、行驶证、营业执照识别信息数据
 */

@HttpResponse(parser = JsonResponseParser.class)
public class IdcardModel {
    /**
     * Person fields from an identity card; Gender, Nation and People are kept as the recognised
     * text, not as codes or enums.
     */
    private String Name;
    private String Nation;
    private String People;
    private String Gender;
    private String Address;
    private String Idnumber;
    /**
     * The birth date is held twice, whole in Brithday and split into BYear, BMonth and BDay; the
     * setters are independent, so nothing keeps the two forms in step and callers must set or read
     * the form they need.
     */
    private String Brithday;
    private String BYear;
    private String BMonth;
    private String BDay;


    /**
     * Company fields. Addr is a separate field from the person Address above, so a business
     * address set here never shows through getAddress, and the reverse.
     */
    private String Addr;
    private String CorpType;
    private String Corporation;
    /**
     * ExpirationDate is plain text; compare or parse it yourself, since nothing here turns it into
     * a date.
     */
    private String ExpirationDate;
    private String CorpNumber;
    private String CorpName;
    private String OrgCode;

    /**
     * Vehicle fields. VehicleIdNumber is distinct from the person Idnumber, and dates such as
     * VehicleRegisterDate and VehicleIssueDate are kept as the text given.
     */
    private String VehicleRegisterDate;
    private String VehicleNo;
    private String EngineNumber;
    private String VehicleIssueDate;
    private String UsingType;
    private String VehicleIdNumber;
    private String Owner;
    private String VehicleBrand;
    private String VehicleType;

    public String getNation() {
        return Nation;
    }

    public void setNation(String nation) {
        Nation = nation;
    }

    public String getCorpType() {
        return CorpType;
    }

    public void setCorpType(String corpType) {
        CorpType = corpType;
    }

    public String getCorporation() {
        return Corporation;
    }

    public void setCorporation(String corporation) {
        Corporation = corporation;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        ExpirationDate = expirationDate;
    }

    public String getCorpNumber() {
        return CorpNumber;
    }

    public void setCorpNumber(String corpNumber) {
        CorpNumber = corpNumber;
    }

    public String getBrithday() {
        return Brithday;
    }

    public void setBrithday(String brithday) {
        Brithday = brithday;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getPeople() {
        return People;
    }

    public void setPeople(String people) {
        People = people;
    }

    public String getBYear() {
        return BYear;
    }

    public void setBYear(String BYear) {
        this.BYear = BYear;
    }

    public String getBMonth() {
        return BMonth;
    }

    public void setBMonth(String BMonth) {
        this.BMonth = BMonth;
    }

    public String getBDay() {
        return BDay;
    }

    public void setBDay(String BDay) {
        this.BDay = BDay;
    }

    public String getIdnumber() {
        return Idnumber;
    }

    public void setIdnumber(String idnumber) {
        Idnumber = idnumber;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    public String getVehicleBrand() {
        return VehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        VehicleBrand = vehicleBrand;
    }

    public String getVehicleIssueDate() {
        return VehicleIssueDate;
    }

    public void setVehicleIssueDate(String vehicleIssueDate) {
        VehicleIssueDate = vehicleIssueDate;
    }

    public String getUsingType() {
        return UsingType;
    }

    public void setUsingType(String usingType) {
        UsingType = usingType;
    }

    public String getEngineNumber() {
        return EngineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        EngineNumber = engineNumber;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getVehicleRegisterDate() {
        return VehicleRegisterDate;
    }

    public void setVehicleRegisterDate(String vehicleRegisterDate) {
        VehicleRegisterDate = vehicleRegisterDate;
    }

    public String getVehicleIdNumber() {
        return VehicleIdNumber;
    }

    public void setVehicleIdNumber(String vehicleIdNumber) {
        VehicleIdNumber = vehicleIdNumber;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }
}
