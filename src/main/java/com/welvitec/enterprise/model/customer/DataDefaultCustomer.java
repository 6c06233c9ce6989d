/*
 * Wraps the default-customer response: the BaseModel fields plus Data, a single DefaultCustomer
 * that stays null until it is set.
 */
package com.welvitec.enterprise.model.customer;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 派单获取默认客户接口返回Model
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DataDefaultCustomer extends BaseModel{
    private DefaultCustomer Data;

    public DefaultCustomer getData() {
        return Data;
    }

    public void setData(DefaultCustomer data) {
        this.Data = data;
    }
}
