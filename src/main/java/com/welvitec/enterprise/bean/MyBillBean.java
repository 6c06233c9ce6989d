/*
 * Holds one bill record as a mutable bean: every field is a String with a public getter and
 * setter, and there is no constructor, validation or conversion, so each value stays null until
 * its setter runs. Amounts, prices and flags keep whatever text the caller set, so any arithmetic
 * or comparison must parse them first.
 */
package com.welvitec.enterprise.bean;

public class MyBillBean {

    private String rqid;//id
    private String etm;// 结束时间
    private String dna;// 驾驶人
    private String loctm;// 装货构成
    private String stm;// 开始时间
    private String oid;// 委托人id
    private String fc;// 出发地
    private String tc;// 目的地
    private String vno;// 车号
    private String p;// 金额
    /**
     * prc, like p, is stored as text, so equals on "12.5" and "12.50" returns false even though
     * the numbers match; parse both before comparing.
     */
    private String prc;

    /**
     * iscp and iscphr are flags held as Strings rather than booleans, so each can be null as well
     * as set, and tests on them must compare text.
     */
    private String iscp;

    public String getIscp() {
        return iscp;
    }

    public void setIscp(String iscp) {
        this.iscp = iscp;
    }

    public String getRqid() {
        return rqid;
    }

    public void setRqid(String rqid) {
        this.rqid = rqid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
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

    public String getDna() {
        return dna;
    }

    public void setDna(String dna) {
        this.dna = dna;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    /**
     * addr and status are declared further down, after their accessors; Java resolves fields
     * across the whole class body, so that order has no effect.
     */
    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLoctm() {
        return loctm;
    }

    public void setLoctm(String loctm) {
        this.loctm = loctm;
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

    private String addr;
    private String status;

    public String getShipno() {
        return shipno;
    }

    public void setShipno(String shipno) {
        this.shipno = shipno;
    }

    public String getRvs() {
        return rvs;
    }

    public void setRvs(String rvs) {
        this.rvs = rvs;
    }

    private String shipno;// 送货单id
    private String rvs;
    private String iscphr; //是不是被退货了

    public String getIscphr() {
        return iscphr;
    }

    public void setIscphr(String iscphr) {
        this.iscphr = iscphr;
    }

    public String getPrc() {
        return prc;
    }

    public void setPrc(String prc) {
        this.prc = prc;
    }
}
