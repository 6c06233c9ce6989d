/*
 * Wraps the dispatch customer-list response: the BaseModel fields plus Data, a list of
 * CustomerModel. getData returns the stored list itself, not a copy, so edits to it change this
 * object.
 */
package com.welvitec.enterprise.model.customer;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 派单客户列表接口返回Model
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DataCustomerModel extends BaseModel {
    private ArrayList<CustomerModel> Data;

    public ArrayList<CustomerModel> getData() {
        return Data;
    }

    public void setData(ArrayList<CustomerModel> data) {
        this.Data = data;
    }
}
