/*
 * Holds one customer entry for a dispatch sheet: the company id, name and code, plus a contact
 * name and phone. Values come from a JSON response or the setters and are read back unchanged.
 */
package com.welvitec.enterprise.model.customer;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 派车单客户列表Model
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CustomerModel implements Serializable {
    private String ContactName;
    private String ContactPhone;
    /**
     * CorpId is a boxed Integer, so it stays null until set, and unboxing it into an int at that
     * point throws a NullPointerException.
     */
    private Integer CorpId;
    private String CorpName;
    private String CorpCode;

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

    public String getCorpCode() {
        return CorpCode;
    }

    public void setCorpCode(String corpCode) {
        CorpCode = corpCode;
    }
}
