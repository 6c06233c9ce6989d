/*
 * Wraps the vehicle-list response: the BaseModel fields plus Data, a list of CarModel entries
 * filled by the parser named in the annotation.
 */
package com.welvitec.enterprise.model.car;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**车辆列表接口返回Model
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DataCarModel extends BaseModel{
    private ArrayList<CarModel> Data;

    public ArrayList<CarModel> getData() {
        return Data;
    }

    public void setData(ArrayList<CarModel> data) {
        this.Data = data;
    }
}
