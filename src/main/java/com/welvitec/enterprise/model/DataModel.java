/*
 * Extends the BaseModel reply envelope with Data, a list of vehicleleader Model entries. Replies
 * are parsed into it by the annotated JsonResponseParser.
 */
package com.welvitec.enterprise.model;

import com.welvitec.enterprise.model.vehicleleader.Model;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DataModel extends BaseModel {

    private ArrayList<Model> Data;

    public ArrayList<Model> getData() {
        return Data;
    }

    public void setData(ArrayList<Model> data) {
        Data = data;
    }
}
