/*
 * Extends the BaseModel envelope with a single AddressModel in Data, rather than a list.
 */
package com.welvitec.enterprise.model.address;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ResponseAddressModel extends BaseModel {

    private AddressModel Data;

    public AddressModel getData() {
        return Data;
    }

    public void setData(AddressModel data) {
        Data = data;
    }
}
