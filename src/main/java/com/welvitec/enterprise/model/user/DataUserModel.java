/*
 * User response wrapper holding one UserModel in Data next to the inherited BaseModel part; Data
 * is null until setData or parsing fills it.
 */
package com.welvitec.enterprise.model.user;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DataUserModel extends BaseModel {

    private UserModel Data;

    public UserModel getData() {
        return Data;
    }

    public void setData(UserModel data) {
        Data = data;
    }
}
