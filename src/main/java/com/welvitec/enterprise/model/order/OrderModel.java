/*
 * Order response body pairing the main order info in LoadingMode with its address list in
 * LoadingCustomerList; both are null until set.
 */
package com.welvitec.enterprise.model.order;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderModel  {

    private OrderInfoModel LoadingMode;
    private ArrayList<OrderAddressModel> LoadingCustomerList;

    public OrderInfoModel getLoadingMode() {
        return LoadingMode;
    }

    public void setLoadingMode(OrderInfoModel loadingMode) {
        LoadingMode = loadingMode;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this model.
     */
    public ArrayList<OrderAddressModel> getLoadingCustomerList() {
        return LoadingCustomerList;
    }

    public void setLoadingCustomerList(ArrayList<OrderAddressModel> loadingCustomerList) {
        LoadingCustomerList = loadingCustomerList;
    }
}
