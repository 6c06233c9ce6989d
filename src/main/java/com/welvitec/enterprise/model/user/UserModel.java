/*
 * User and company profile fields, grouped by the inline comments into user, company and shared
 * parts. Each accessor only stores or returns its field, with no checks or conversion.
 */
package com.welvitec.enterprise.model.user;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserModel {

    //用户信息字段
    private String act;
    /**
     * IsMain and SourceType are primitive int, so an unset value reads as 0 rather than null, and
     * 0 cannot be told apart from an explicit zero.
     */
    private int IsMain;
    private String corpId;
    private String UserId;
    private String UserName;
    private int SourceType;
    private String ImagePath;
    /**
     * UserStatus is an Integer code and UserStatusStr is its text form; they are set
     * independently, so nothing keeps them matched.
     */
    private Integer UserStatus;
    private String UserStatusStr;

    //企业信息
    private Integer CorpStatus;
    /**
     * CorpStatusStr is the text beside the Integer CorpStatus above; like the user status pair,
     * the two are set separately and may disagree.
     */
    private String CorpStatusStr;

    //通用
    private String Phone;
    /**
     * tk is also a field of LoginModel; no code here copies it across, so it holds only what is
     * set on this object.
     */
    private String tk;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getIsMain() {
        return IsMain;
    }

    public void setIsMain(int isMain) {
        IsMain = isMain;
    }

    public String getCorpId() {
        return corpId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public Integer getUserStatus() {
        return UserStatus;
    }

    public void setUserStatus(Integer userStatus) {
        UserStatus = userStatus;
    }

    public String getUserStatusStr() {
        return UserStatusStr;
    }

    public void setUserStatusStr(String userStatusStr) {
        UserStatusStr = userStatusStr;
    }

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int sourceType) {
        SourceType = sourceType;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public Integer getCorpStatus() {
        return CorpStatus;
    }

    public void setCorpStatus(Integer corpStatus) {
        CorpStatus = corpStatus;
    }

    public String getCorpStatusStr() {
        return CorpStatusStr;
    }

    public void setCorpStatusStr(String corpStatusStr) {
        CorpStatusStr = corpStatusStr;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }
}
