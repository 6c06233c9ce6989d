/*
 * Response wrapper holding one OrderModel in Data beside the inherited BaseModel part; Data is
 * null until set, so check it before reading through it.
 */
package com.welvitec.enterprise.model.order;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DataOrderModel extends BaseModel {


    private OrderModel Data;

    public OrderModel getData() {
        return Data;
    }

    public void setData(OrderModel data) {
        Data = data;
    }

}
