/*
 * Holds one record as twelve String fields and lets Android send it between components as a
 * Parcelable. writeToParcel writes the fields in declaration order. The protected Parcel
 * constructor, called by the static CREATOR, reads them back in that same order. The getters and
 * setters only store and return values, and all fields start null.
 */
package com.welvitec.enterprise.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsRecordBean implements Parcelable {

    private String fc;
    private String fcna;
    private String tc;
    private String tcna;
    private String vl;
    private String vlna;
    private String vt;
    private String vtna;
    private String gd;
    private String wt;
    private String pr;
    private String ut;

    public GoodsRecordBean() {
    }


    /**
     * Reads the twelve fields in the exact order writeToParcel writes them. A Parcel has no field
     * names, so changing the order in only one of the two methods would shift each value into the
     * wrong field.
     */
    protected GoodsRecordBean(Parcel in) {
        this.fc = in.readString();
        this.fcna = in.readString();
        this.tc = in.readString();
        this.tcna = in.readString();
        this.vl = in.readString();
        this.vlna = in.readString();
        this.vt = in.readString();
        this.vtna = in.readString();
        this.gd = in.readString();
        this.wt = in.readString();
        this.pr = in.readString();
        this.ut = in.readString();
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFcna() {
        return fcna;
    }

    public void setFcna(String fcna) {
        this.fcna = fcna;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getTcna() {
        return tcna;
    }

    public void setTcna(String tcna) {
        this.tcna = tcna;
    }

    public String getVl() {
        return vl;
    }

    public void setVl(String vl) {
        this.vl = vl;
    }

    public String getVlna() {
        return vlna;
    }

    public void setVlna(String vlna) {
        this.vlna = vlna;
    }

    public String getVt() {
        return vt;
    }

    public void setVt(String vt) {
        this.vt = vt;
    }

    public String getVtna() {
        return vtna;
    }

    public void setVtna(String vtna) {
        this.vtna = vtna;
    }

    public String getGd() {
        return gd;
    }

    public void setGd(String gd) {
        this.gd = gd;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getPr() {
        return pr;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public String getUt() {
        return ut;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which is true here because only Strings
        // are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position. writeString accepts null, and readString returns it as null.
        dest.writeString(this.fc);
        dest.writeString(this.fcna);
        dest.writeString(this.tc);
        dest.writeString(this.tcna);
        dest.writeString(this.vl);
        dest.writeString(this.vlna);
        dest.writeString(this.vt);
        dest.writeString(this.vtna);
        dest.writeString(this.gd);
        dest.writeString(this.wt);
        dest.writeString(this.pr);
        dest.writeString(this.ut);
    }

    /**
     * The platform finds this static field by name to rebuild objects. createFromParcel passes the
     * parcel to the protected constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<GoodsRecordBean> CREATOR = new Creator<GoodsRecordBean>() {
        @Override
        public GoodsRecordBean createFromParcel(Parcel source) {
            return new GoodsRecordBean(source);
        }

        @Override
        public GoodsRecordBean[] newArray(int size) {
            return new GoodsRecordBean[size];
        }
    };
}
