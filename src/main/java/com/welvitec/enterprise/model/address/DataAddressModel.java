/*
 * Extends the BaseModel envelope with Data, a list of AddressModel entries. This is the list form,
 * in contrast to ResponseAddressModel.
 */
package com.welvitec.enterprise.model.address;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DataAddressModel extends BaseModel {

    private ArrayList<AddressModel> Data;

    public ArrayList<AddressModel> getData() {
        return Data;
    }

    public void setData(ArrayList<AddressModel> data) {
        Data = data;
    }
}
