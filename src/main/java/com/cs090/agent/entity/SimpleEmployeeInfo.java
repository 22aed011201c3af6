/*
 * Pairs four identity strings with two nested HouseRentSaleInfo snapshots, twosf and rent, and
 * parcels the whole object graph. writeToParcel writes the strings and then each nested object
 * with writeParcelable. The Parcel constructor reads them in the same order and rebuilds the
 * nested objects through the CREATOR of HouseRentSaleInfo.
 */
package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleEmployeeInfo implements Parcelable {
    private String mid;
    private String userid;
    private String mobile;
    private String showtype;
    private HouseRentSaleInfo twosf;
    private HouseRentSaleInfo rent;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public HouseRentSaleInfo getTwosf() {
        return twosf;
    }

    public void setTwosf(HouseRentSaleInfo twosf) {
        this.twosf = twosf;
    }

    public HouseRentSaleInfo getRent() {
        return rent;
    }

    public void setRent(HouseRentSaleInfo rent) {
        this.rent = rent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mid);
        dest.writeString(this.userid);
        dest.writeString(this.mobile);
        dest.writeString(this.showtype);
        // writeParcelable stores the nested object's class name ahead of its contents, and a null
        // marker for a null field, so either snapshot may be absent.
        dest.writeParcelable(this.twosf, flags);
        // twosf has to stay before rent in both methods, because the reader has no field names and
        // goes purely by position.
        dest.writeParcelable(this.rent, flags);
    }

    /**
     * Empty constructor for building an instance through the setters.
     */
    public SimpleEmployeeInfo() {
    }

    /**
     * Reads the four strings first, in write order, and then the nested objects.
     */
    protected SimpleEmployeeInfo(Parcel in) {
        this.mid = in.readString();
        this.userid = in.readString();
        this.mobile = in.readString();
        this.showtype = in.readString();
        // The class loader lets readParcelable resolve the stored class name to HouseRentSaleInfo
        // and its CREATOR, and a null entry reads back as null.
        this.twosf = in.readParcelable(HouseRentSaleInfo.class.getClassLoader());
        this.rent = in.readParcelable(HouseRentSaleInfo.class.getClassLoader());
    }

    public static final Creator<SimpleEmployeeInfo> CREATOR = new Creator<SimpleEmployeeInfo>() {
        @Override
        public SimpleEmployeeInfo createFromParcel(Parcel source) {
            return new SimpleEmployeeInfo(source);
        }

        @Override
        public SimpleEmployeeInfo[] newArray(int size) {
            return new SimpleEmployeeInfo[size];
        }
    };

    @Override
    public String toString() {
        return "SimpleEmployeeInfo{" +
                "mid='" + mid + '\'' +
                ", userid='" + userid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", showtype='" + showtype + '\'' +
                ", twosf=" + twosf +
                ", rent=" + rent +
                '}';
    }
}
