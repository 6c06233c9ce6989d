/*
 * Holds one record as fourteen String fields and lets Android pass it between components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the protected Parcel
 * constructor reads them back in that same order. The static CREATOR calls that constructor when
 * the platform rebuilds the object. The getters and setters only store and return values, and all
 * fields start null.
 */
package com.welvitec.enterprise.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarsRecordBean implements Parcelable {

    private String fc;
    private String fcna;
    private String tc;
    private String tcna;
    private String vl;
    private String vlna;
    private String vt;
    private String vtna;
    private String prc;
    private String vno;
    private String ingreturn;
    private String ingorder;
    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPrc() {
        return prc;
    }

    public void setPrc(String prc) {
        this.prc = prc;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public String getIngreturn() {
        return ingreturn;
    }

    public void setIngreturn(String ingreturn) {
        this.ingreturn = ingreturn;
    }

    public String getIngorder() {
        return ingorder;
    }

    public void setIngorder(String ingorder) {
        this.ingorder = ingorder;
    }

    /**
     * Leaves every field null; callers fill the object through the setters.
     */
    public CarsRecordBean() {
    }

    @Override
    public int describeContents() {
        // Zero tells the platform the parcel holds no file descriptors, which is true because only
        // Strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order starts with type and id, not with the declaration order. The Parcel
        // constructor must read in exactly this sequence, because a Parcel carries no field names
        // and a swap would silently shift values into the wrong fields.
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeString(this.fc);
        dest.writeString(this.fcna);
        dest.writeString(this.tc);
        dest.writeString(this.tcna);
        dest.writeString(this.vl);
        dest.writeString(this.vlna);
        dest.writeString(this.vt);
        dest.writeString(this.vtna);
        dest.writeString(this.prc);
        dest.writeString(this.vno);
        dest.writeString(this.ingreturn);
        dest.writeString(this.ingorder);
    }

    /**
     * Mirrors writeToParcel step by step, so a new field must be added at the same position in
     * both methods. A null written by writeString comes back as null from readString.
     */
    protected CarsRecordBean(Parcel in) {
        this.type = in.readString();
        this.id = in.readString();
        this.fc = in.readString();
        this.fcna = in.readString();
        this.tc = in.readString();
        this.tcna = in.readString();
        this.vl = in.readString();
        this.vlna = in.readString();
        this.vt = in.readString();
        this.vtna = in.readString();
        this.prc = in.readString();
        this.vno = in.readString();
        this.ingreturn = in.readString();
        this.ingorder = in.readString();
    }

    /**
     * The platform looks up this static field by name to rebuild instances, and createFromParcel
     * hands the parcel to the protected constructor.
     */
    public static final Creator<CarsRecordBean> CREATOR = new Creator<CarsRecordBean>() {
        @Override
        public CarsRecordBean createFromParcel(Parcel source) {
            return new CarsRecordBean(source);
        }

        @Override
        public CarsRecordBean[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the platform to fill.
            return new CarsRecordBean[size];
        }
    };
}
