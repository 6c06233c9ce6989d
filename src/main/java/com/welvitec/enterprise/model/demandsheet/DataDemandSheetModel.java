/*
 * Wraps the list response shared by dispatch sheets and scheduling sheets: the BaseModel fields
 * plus Data, a list of DemandSheetModel that getData returns as stored, not copied.
 */
package com.welvitec.enterprise.model.demandsheet;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**派车单、调度单列表接口返回Model
 */

@HttpResponse(parser = JsonResponseParser.class)
public class DataDemandSheetModel extends BaseModel{
    private ArrayList<DemandSheetModel> Data;

    public ArrayList<DemandSheetModel> getData() {
        return Data;
    }

    public void setData(ArrayList<DemandSheetModel> data) {
        this.Data = data;
    }
}
