/*
 * Holds one record as nineteen String fields, each with a getter and setter pair that stores and
 * returns the value unchanged. All fields start null, nothing is validated or converted, and no
 * field depends on another.
 */
package com.welvitec.enterprise.bean;

public class MatchCarsBean {


    private String vno;
    private String vl;
    /**
     * Fields whose names start with is, such as ise6, isocall, ismcall, isokcrop and isokvh, are
     * Strings rather than booleans. Tests on them must compare text and handle null.
     */
    private String ise6;
    private String did;
    private String vt;
    private String btm;
    private String evid;
    private String isocall;
    /**
     * dist is text, so sorting by it needs parsing first, because string order puts "10" before
     * "9". Parsing also fails on null.
     */
    private String dist;
    private String ismcall;
    private String p;
    private String isokcrop;
    private String isokvh;
    private String tp;
    private String cn;
    private String fc;
    private String tc;
    private String id;
    private String vid;

    /**
     * Accessors are not in field order: the id pair comes first, and the did, vid and evid pairs
     * come last. This has no effect on behavior.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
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

    public String getBtm() {
        return btm;
    }

    public void setBtm(String btm) {
        this.btm = btm;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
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

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    /**
     * getP and setP follow JavaBeans naming for a one-letter field, so the derived property name
     * is p.
     */
    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getIsmcall() {
        return ismcall;
    }

    public void setIsmcall(String ismcall) {
        this.ismcall = ismcall;
    }

    public String getIsocall() {
        return isocall;
    }

    public void setIsocall(String isocall) {
        this.isocall = isocall;
    }

    public String getIsokcrop() {
        return isokcrop;
    }

    public void setIsokcrop(String isokcrop) {
        this.isokcrop = isokcrop;
    }

    public String getIsokvh() {
        return isokvh;
    }

    public void setIsokvh(String isokvh) {
        this.isokvh = isokvh;
    }

    /**
     * Like every accessor here, it returns the stored reference unchanged, so it returns null when
     * setIse6 was never called.
     */
    public String getIse6() {
        return ise6;
    }

    public void setIse6(String ise6) {
        this.ise6 = ise6;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getEvid() {
        return evid;
    }

    public void setEvid(String evid) {
        this.evid = evid;
    }
}
