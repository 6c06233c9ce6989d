/*
 * Login result fields, each stored and returned as set with no checks. All fields use wrapper
 * types, so each is null until set, and unboxing such a value throws NullPointerException.
 */
package com.welvitec.enterprise.model.user;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginModel {
    /**
     * corpId is an Integer here but a String in UserModel, so values from the two need converting
     * before comparison.
     */
    private Integer corpId;
    private String tk;
    private Integer auth;
    private Integer ise6;
    private Integer userid;

    public Integer getCorpId() {
        return corpId;
    }

    public void setCorpId(Integer corpId) {
        this.corpId = corpId;
    }

    public String getTk() {
        return tk;
    }

    public void setTk(String tk) {
        this.tk = tk;
    }

    public Integer getAuth() {
        return auth;
    }

    public void setAuth(Integer auth) {
        this.auth = auth;
    }

    public Integer getIse6() {
        return ise6;
    }

    public void setIse6(Integer ise6) {
        this.ise6 = ise6;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }
}
