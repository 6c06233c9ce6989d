/*
 * Gathers an album's photos: callers fill it through the setters and append to the list that
 * getPhotoList hands back.
 */
package com.welvitec.enterprise.util.photoselect;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称、照片数（字符串）、封面照片和相册内的全部照片
 */
public class AlbumBean {
    private String name;
    /**
     * Text, not a number, and "0" until setCount.
     */
    private String count = "0";
    private int photoId;
    private String photoPath;
    /**
     * Created with the bean and never replaced, so getPhotoList never returns null and anything
     * added through it lands in this album.
     */
    private List<PhotoBean> photoList = new ArrayList<PhotoBean>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public List<PhotoBean> getPhotoList() {
        return photoList;
    }
}
