/*
 * Plain mutable holder for ten String values, each read and written only through its own getter
 * and setter. Nothing is checked or converted on the way in or out, and no field has a default, so
 * any value that was never set reads back as null. The class has no constructor, equals or
 * hashCode of its own and no other behaviour.
 */
package com.welvitec.enterprise.bean;

/**
 * 车辆信息GPS定位实体类
 */
public class GpsCarBean {
    /**
     * Every field starts as null and is replaced only by its setter; the class accepts empty or
     * null strings as they are.
     */
    private String vno;
    private String addr;
    private String fc;
    private String id;
    private String ingorder;
    private String ingreturn;
    private String tc;
    private String vid;
    private String vl;
    private String vt;

    public String getAddr() {
        return addr;
    }

    public String getFc() {
        return fc;
    }

    public String getId() {
        return id;
    }

    public String getIngorder() {
        return ingorder;
    }

    public String getIngreturn() {
        return ingreturn;
    }

    public String getTc() {
        return tc;
    }

    public String getVid() {
        return vid;
    }

    public String getVl() {
        return vl;
    }

    public String getVno() {
        return vno;
    }

    public String getVt() {
        return vt;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIngorder(String ingorder) {
        this.ingorder = ingorder;
    }

    public void setIngreturn(String ingreturn) {
        this.ingreturn = ingreturn;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setVl(String vl) {
        this.vl = vl;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }
}
