/*
 * Wraps the goods-type response: the BaseModel fields plus Data, a list of plain strings rather
 * than GoodsTypeModel objects, which getData returns as stored.
 */
package com.welvitec.enterprise.model.goodstype;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 *
 * 货物类型接口返回Model
 */

@HttpResponse(parser = JsonResponseParser.class)
public class DataGoodsTypeModel extends BaseModel {
    private ArrayList<String> Data;

    public ArrayList<String> getData() {
        return Data;
    }

    public void setData(ArrayList<String> data) {
        this.Data = data;
    }
}
