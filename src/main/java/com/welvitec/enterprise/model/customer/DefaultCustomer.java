/*
 * Holds the default customer for a dispatch: the company id and name, plus a contact name and
 * phone. Unlike CustomerModel, it carries no CorpCode and is not Serializable.
 */
package com.welvitec.enterprise.model.customer;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 获取默认客户Model
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DefaultCustomer {


    /**
     * CorpId is a boxed Integer and is null until set, so unboxing it without a check throws a
     * NullPointerException.
     */
    private Integer CorpId;
    private String CorpName;
    private String ContactName;
    private String ContactPhone;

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

}
