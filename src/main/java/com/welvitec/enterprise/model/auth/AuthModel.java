/*
 * Pairs the personal part (User) and the company part (Corp) of the authentication record as
 * DataAuthModel's Data. Each part stays null until set.
 */
package com.welvitec.enterprise.model.auth;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AuthModel {

    private AuthUserModel User;
    private AuthCorpModel Corp;

    public AuthUserModel getUser() {
        return User;
    }

    public void setUser(AuthUserModel user) {
        User = user;
    }

    public AuthCorpModel getCorp() {
        return Corp;
    }

    public void setCorp(AuthCorpModel corp) {
        Corp = corp;
    }
}
