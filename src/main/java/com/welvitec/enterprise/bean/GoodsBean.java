/*
 * Holds one record as nineteen String fields, each with a getter and setter pair that stores and
 * returns the value unchanged. Nothing has a default, so every field reads null until it is set.
 * Nothing is validated, converted or derived from another field.
 */
package com.welvitec.enterprise.bean;

public class GoodsBean {

    private String rqid;
    private String evid;
    private String loadtm;
    private String pubtm;
    private String copna;
    private String gw;
    /**
     * price is text, so arithmetic needs parsing first, and parsing fails on null or non-numeric
     * input. Plain string comparison also orders "100" before "20".
     */
    private String price;
    private String tp;
    private String contactName;
    private String gn;
    private String phone;

    private String fc;
    private String tc;
    /**
     * isEnsure and isContact are Strings rather than booleans, so checks must compare text and
     * cope with null.
     */
    private String isEnsure;
    private String isContact;

    private String vType;

    private String vLength;

    private String dlid;
    private String dlna;

    /**
     * Accessor order does not follow field order: tp and gw come first, and dlid, dlna and evid
     * come last. This does not affect behavior.
     */
    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getGw() {
        return gw;
    }

    public void setGw(String gw) {
        this.gw = gw;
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

    public String getGn() {
        return gn;
    }

    public void setGn(String gn) {
        this.gn = gn;
    }

    /**
     * getvType keeps the field's lower-case v. JavaBeans introspection reads it as property vType,
     * while getVType would read as VType, so renaming changes the property name.
     */
    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    /**
     * The same rule applies here, so this pair maps to property vLength.
     */
    public String getvLength() {
        return vLength;
    }

    public void setvLength(String vLength) {
        this.vLength = vLength;
    }

    public String getLoadtm() {
        return loadtm;
    }

    public void setLoadtm(String loadtm) {
        this.loadtm = loadtm;
    }

    public String getPubtm() {
        return pubtm;
    }

    public void setPubtm(String pubtm) {
        this.pubtm = pubtm;
    }

    public String getCopna() {
        return copna;
    }

    public void setCopna(String copna) {
        this.copna = copna;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getDlid() {
        return dlid;
    }

    public void setDlid(String dlid) {
        this.dlid = dlid;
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
}
