package com.welvitec.enterprise.model;

import com.welvitec.enterprise.util.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply of the photo upload: the stored image URL and its photo id (no envelope).
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UploadImageModel {

    private String imgurl;
    private Integer photoID;

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public Integer getPhotoID() {
        return photoID;
    }

    public void setPhotoID(Integer photoID) {
        this.photoID = photoID;
    }
}
