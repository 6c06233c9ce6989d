/*
 * Login response wrapper: the inherited BaseModel part plus one LoginModel held in field d, null
 * until set.
 */
package com.welvitec.enterprise.model.user;

import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class DataLoginModel extends BaseModel {

    private LoginModel d;

    public LoginModel getD() {
        return d;
    }

    public void setD(LoginModel d) {
        this.d = d;
    }
}
