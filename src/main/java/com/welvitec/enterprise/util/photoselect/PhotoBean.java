/*
 * Holds one photo's id and path, fixed at construction, and a selection flag that starts false and
 * changes only through setSelect.
 */
package com.welvitec.enterprise.util.photoselect;

/**
 * 相册中的一张照片：媒体库id、文件路径和是否选中
 */
public class PhotoBean {
    private int id;
    private String path;
    private boolean select;

    public PhotoBean(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
