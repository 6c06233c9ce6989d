/*
 * Response wrapper pairing the inherited BaseModel part with one IdcardModel in Data; Data stays
 * null until setData is called or the response parser fills it.
 */
package com.welvitec.enterprise.model.ocr;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * OCR 识别返回的数据
 */

@HttpResponse(parser = JsonResponseParser.class)
public class DataIdcardModel extends BaseModel {
    private IdcardModel Data;

    public IdcardModel getData() {
        return Data;
    }

    public void setData(IdcardModel data) {
        Data = data;
    }


}
