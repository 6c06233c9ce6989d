/*
 * Holds the company half of the authentication record, reached through AuthModel.getCorp. Company
 * details such as name, organisation code, address and expiration date are all text. It also holds
 * an uploaded image's path and id, a boxed Status with its separate display text, and a remark.
 * Nothing here validates or converts any value.
 */
package com.welvitec.enterprise.model.auth;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Company part of the authentication; Status as in AuthUserModel.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AuthCorpModel {

    private String CorpName;
    private String OrgCode;
    private String Address;
    private String Corporation;
    private String CorpNumber;
    /**
     * Kept as text. No date parsing or checking happens here.
     */
    private String ExpirationDate;
    private String ImagePath;
    /**
     * This is a String, while UploadImageModel reports photoID as an Integer, so copying an upload
     * result in needs a conversion.
     */
    private String ImageId;
    /**
     * Boxed and null when absent. Compare it with equals, or check for null before unboxing it for
     * a numeric test.
     */
    private Integer Status;
    /**
     * Display text set separately. Nothing here keeps it in step with Status.
     */
    private String StatusStr;
    private String Remark;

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

    public String getCorporation() {
        return Corporation;
    }

    public void setCorporation(String corporation) {
        Corporation = corporation;
    }

    public String getCorpNumber() {
        return CorpNumber;
    }

    public void setCorpNumber(String corpNumber) {
        CorpNumber = corpNumber;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        ExpirationDate = expirationDate;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getImageId() {
        return ImageId;
    }

    public void setImageId(String imageId) {
        ImageId = imageId;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public String getStatusStr() {
        return StatusStr;
    }

    public void setStatusStr(String statusStr) {
        StatusStr = statusStr;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
