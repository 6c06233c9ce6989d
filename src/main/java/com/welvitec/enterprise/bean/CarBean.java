/*
 * Holds one record as twenty-seven String fields, each exposed through a getter and setter pair
 * that stores and returns the value unchanged. No field has a default, so each reads null until
 * its setter runs. Nothing is validated or converted, and no field depends on another. Numeric or
 * flag-like values are held as text, so the code that reads them does the parsing and comparison.
 */
package com.welvitec.enterprise.bean;

public class CarBean {


    private String evid;
    private String vid;
    private String did;
    private String addr;
    private String updateTime;
    private String vno;
    /**
     * Fields whose names start with is, such as isAuth, isEnsure, isContact and isCop, are Strings
     * rather than booleans. A test on them must compare text and handle null, which an unset field
     * returns.
     */
    private String isAuth;
    private String dlid;
    private String aghour;
    /**
     * prc is text, so arithmetic needs parsing first, and parsing fails on null or non-numeric
     * values.
     */
    private String prc;
    private String num;
    private String tp;
    private String contactName;
    private String phone;
    /**
     * distance is text, so sorting or comparing by it needs parsing first; plain string order puts
     * "10" before "9".
     */
    private String distance;
    private String corpna;
    private String dlna;
    private String isEnsure;
    private String isContact;
    private String vType;
    private String vLength;
    private String note;
    private String isCop;
    private String backTime;
    private String waithid;
    private String fc;
    private String tc;


    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getWaithid() {
        return waithid;
    }

    public void setWaithid(String waithid) {
        this.waithid = waithid;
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

    public String getIsEnsure() {
        return isEnsure;
    }

    public void setIsEnsure(String isEnsure) {
        this.isEnsure = isEnsure;
    }

    public String getIsContact() {
        return isContact;
    }

    public void setIsContact(String isContact) {
        this.isContact = isContact;
    }

    public String getVid() {
        return vid;
    }

    public String getDid() {
        return did;
    }

    /**
     * Accessors are not declared in field order: getVid sits before the did pair and setVid after
     * it. This has no effect on behavior.
     */
    public void setDid(String did) {
        this.did = did;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getIsCop() {
        return isCop;
    }

    public void setIsCop(String isCop) {
        this.isCop = isCop;
    }

    /**
     * The lower-case v after get follows the field name. Under JavaBeans introspection getvType
     * yields property vType, whereas getVType would yield VType, so renaming changes the property
     * name an introspecting tool sees.
     */
    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    /**
     * The same naming rule as getvType applies, so this accessor pair maps to property vLength.
     */
    public String getvLength() {
        return vLength;
    }

    public void setvLength(String vLength) {
        this.vLength = vLength;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public String getDlid() {
        return dlid;
    }

    public void setDlid(String dlid) {
        this.dlid = dlid;
    }

    public String getAghour() {
        return aghour;
    }

    public void setAghour(String aghour) {
        this.aghour = aghour;
    }

    public String getPrc() {
        return prc;
    }

    public void setPrc(String prc) {
        this.prc = prc;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDlna() {
        return dlna;
    }

    public void setDlna(String dlna) {
        this.dlna = dlna;
    }

    public String getEvid() {
        return evid;
    }

    public void setEvid(String evid) {
        this.evid = evid;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCorpna() {
        return corpna;
    }

    public void setCorpna(String corpna) {
        this.corpna = corpna;
    }
}
