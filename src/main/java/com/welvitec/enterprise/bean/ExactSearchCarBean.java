/*
 * Carries five search values as public String fields and passes them between Android components as
 * a Parcelable. The fields are written and read in the same order.
 */
package com.welvitec.enterprise.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExactSearchCarBean implements Parcelable{

    /**
     * carNo defaults to empty text and the other four fields to "0", so a new instance starts with
     * no nulls. The Parcel constructor replaces all five with whatever was written, null included.
     */
    public String carNo = "";
    public String carLocation = "0";
    public String carDestination = "0";
    public String carType = "0";
    public String carLength = "0";

    public ExactSearchCarBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    protected ExactSearchCarBean(Parcel in) {
        this.carNo = in.readString();
        this.carLocation = in.readString();
        this.carDestination = in.readString();
        this.carType = in.readString();
        this.carLength = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carNo);
        dest.writeString(this.carLocation);
        dest.writeString(this.carDestination);
        dest.writeString(this.carType);
        dest.writeString(this.carLength);
    }

    public static final Creator<ExactSearchCarBean> CREATOR = new Creator<ExactSearchCarBean>() {
        @Override
        public ExactSearchCarBean createFromParcel(Parcel source) {
            return new ExactSearchCarBean(source);
        }

        @Override
        public ExactSearchCarBean[] newArray(int size) {
            return new ExactSearchCarBean[size];
        }
    };
}
