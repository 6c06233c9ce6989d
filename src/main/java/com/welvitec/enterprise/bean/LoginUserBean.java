/*
 * Holds eight String fields, each with a getter and setter pair that passes the value through
 * unchanged. All fields start null, and nothing is validated.
 */
package com.welvitec.enterprise.bean;

public class LoginUserBean {

    private String una;
    private String caddr;
    private String pic;
    private String auth;
    private String order;
    private String cna;
    /**
     * avg is held as text, so any arithmetic on it needs parsing, and parsing fails on null or
     * non-numeric input.
     */
    private String avg;
    private String addr;

    /**
     * Accessor order differs from field order, with cna and addr first; this has no effect on
     * behavior.
     */
    public String getCna() {
        return cna;
    }

    public void setCna(String cna) {
        this.cna = cna;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getUna() {
        return una;
    }

    public void setUna(String una) {
        this.una = una;
    }

    public String getCaddr() {
        return caddr;
    }

    public void setCaddr(String caddr) {
        this.caddr = caddr;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }
}
