/*
 * Holds the personal half of the authentication record, reached through AuthModel.getUser. Name,
 * ID card number, birthday, gender, address and nation are plain text. It also holds an uploaded
 * image's path and id, a boxed Status with separate display text, and a remark.
 */
package com.welvitec.enterprise.model.auth;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Personal part of the authentication; Status 0 not submitted, 1 reviewing, 2 passed, 3 rejected.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AuthUserModel {

    private String UserName;
    /**
     * Kept as a string, and nothing here checks its format.
     */
    private String IdCard;
    /**
     * The birthday is text as given, and nothing here parses it.
     */
    private String Birthday;
    private String Gender;
    private String Address;
    private String Nation;
    private String ImagePath;
    /**
     * This is a String, while UploadImageModel's photoID is an Integer, so storing an upload
     * result here needs a conversion.
     */
    private String ImageId;
    /**
     * Boxed, so a test like getStatus() == 2 throws a NullPointerException when the reply lacks
     * Status. Check for null first, or compare with equals.
     */
    private Integer Status;
    /**
     * Set independently of Status, and nothing here derives one from the other.
     */
    private String StatusStr;
    private String Remark;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getNation() {
        return Nation;
    }

    public void setNation(String nation) {
        Nation = nation;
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
