/*
 * Holds one record as twelve String fields with plain accessors and no logic, so every value, any
 * amount or time included, stays as the text it was given and is null until set.
 */
package com.welvitec.enterprise.bean;

public class CarUseRecordBean {

    /**
     * fastjson, used elsewhere in the app, maps bean properties by their get/set names, so
     * renaming a field together with its accessors would change the key such a mapper reads or
     * writes.
     */
    private String oid;
    private String shipno;
    private String price;
    private String fc;
    private String tc;
    private String vno;
    private String stm;
    private String etm;
    private String status;
    private String cid;
    private String cstatus;
    private String isev;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getShipno() {
        return shipno;
    }

    public void setShipno(String shipno) {
        this.shipno = shipno;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public String getStm() {
        return stm;
    }

    public void setStm(String stm) {
        this.stm = stm;
    }

    public String getEtm() {
        return etm;
    }

    public void setEtm(String etm) {
        this.etm = etm;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCstatus() {
        return cstatus;
    }

    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }

    public void setIsev(String isev) {
        this.isev = isev;
    }
}
