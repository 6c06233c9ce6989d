/*
 * Extends the BaseModel envelope with Data, a list of WayBillModel entries. Each entry carries its
 * own LoadingCustomerModel points.
 */
package com.welvitec.enterprise.model.WayBIll;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DataWayBillModel extends BaseModel {

    private ArrayList<WayBillModel> Data;

    public ArrayList<WayBillModel> getData() {
        return Data;
    }

    public void setData(ArrayList<WayBillModel> data) {
        Data = data;
    }
}
