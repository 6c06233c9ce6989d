/*
 * Carries one request record as a mutable bean whose fields, apart from the hasMatch flag, are
 * Strings that start null and change only through their setters.
 */
package com.welvitec.enterprise.bean;

public class RequestBillBean {

    private String ctime;// 时间
    private String id;//申请单（id）
    private String tp;//运输品种
    private String tent;
    private String brnum;//件数
    /**
     * hasMatch is a primitive boolean, so it defaults to false and can never be null, unlike the
     * String fields.
     */
    private boolean hasMatch;//是否匹配车辆信息;

    /**
     * Named with the JavaBeans is-prefix for boolean getters, so bean introspection exposes it,
     * together with setHasMatch, as the property hasMatch.
     */
    public boolean isHasMatch() {
        return hasMatch;
    }

    public void setHasMatch(boolean hasMatch) {
        this.hasMatch = hasMatch;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getTent() {
        return tent;
    }

    public void setTent(String tent) {
        this.tent = tent;
    }

    public String getBrnum() {
        return brnum;
    }

    public void setBrnum(String brnum) {
        this.brnum = brnum;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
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

    public String getDlid() {
        return dlid;
    }

    public void setDlid(String dlid) {
        this.dlid = dlid;
    }

    private String fc;// 起点
    private String tc;// 终点
    private String dlid;//甲携地标
}
