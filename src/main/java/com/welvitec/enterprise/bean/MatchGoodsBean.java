/*
 * Holds one record as nineteen String fields, each with a getter and setter pair that passes the
 * value through unchanged. Every field starts null, and nothing is validated, converted or tied to
 * another field.
 */
package com.welvitec.enterprise.bean;

public class MatchGoodsBean {

    private String vl;
    /**
     * wt and prc are text, so arithmetic on them needs parsing, which fails on null or non-numeric
     * values. Plain string comparison also puts "100" before "20".
     */
    private String wt;
    private String ginfo;
    private String rk;
    private String vt;
    private String cpn;
    private String cn;
    private String p;
    private String ctm;
    private String loadtm;
    /**
     * isgt and isct are Strings rather than booleans, so checks must compare text and handle null.
     */
    private String isgt;
    private String isct;
    private String prc;
    private String gn;
    private String rqid;
    private String tc;
    private String fc;
    private String tp;

    /**
     * evid is declared apart from the other fields, and its accessors come last; this placement
     * has no effect on behavior.
     */
    private String evid;

    /**
     * Accessor order does not follow field order: tp, rqid, fc and tc come first, and vl, vt and
     * evid come last.
     */
    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getRqid() {
        return rqid;
    }

    public void setRqid(String rqid) {
        this.rqid = rqid;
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

    public String getGinfo() {
        return ginfo;
    }

    public void setGinfo(String ginfo) {
        this.ginfo = ginfo;
    }

    public String getRk() {
        return rk;
    }

    public void setRk(String rk) {
        this.rk = rk;
    }

    public String getCpn() {
        return cpn;
    }

    public void setCpn(String cpn) {
        this.cpn = cpn;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    /**
     * getP follows JavaBeans naming for a one-letter field, so the derived property name is p.
     */
    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }

    public String getLoadtm() {
        return loadtm;
    }

    public void setLoadtm(String loadtm) {
        this.loadtm = loadtm;
    }

    public String getIsgt() {
        return isgt;
    }

    public void setIsgt(String isgt) {
        this.isgt = isgt;
    }

    public String getIsct() {
        return isct;
    }

    public void setIsct(String isct) {
        this.isct = isct;
    }

    public String getPrc() {
        return prc;
    }

    public void setPrc(String prc) {
        this.prc = prc;
    }

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getVl() {
        return vl;
    }

    public void setVl(String vl) {
        this.vl = vl;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getEvid() {
        return evid;
    }

    public void setEvid(String evid) {
        this.evid = evid;
    }
}
