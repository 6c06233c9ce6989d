/*
 * Extends the BaseModel envelope with a single AuthModel in Data, which holds both the user and
 * company parts.
 */
package com.welvitec.enterprise.model.auth;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DataAuthModel extends BaseModel {

    private AuthModel Data;

    public AuthModel getData() {
        return Data;
    }

    public void setData(AuthModel data) {
        Data = data;
    }
}
