package com.welvitec.enterprise.model;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply envelope: s/m (s == 2 means the session is no longer valid) and Status/Message
 * (Status == 1 means success). Subclasses add their own Data.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseModel {

    private int s;
    private String m;
    private int Status;
    private String Message;

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
