package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable account tree from my_subaccout: a boss holds its shopkeepers in subaccount, and each
 * shopkeeper holds its employees the same way.
 */
public class EmployeeInfo implements Parcelable {
    private String mid;
    private String userid;
    private String mobile;
    private List<EmployeeInfo> subaccount;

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

    public List<EmployeeInfo> getSubaccount() {
        return subaccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes every sub-account through this same method, so the whole tree is
     * parcelled. A null list stays null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mid);
        dest.writeString(this.userid);
        dest.writeString(this.mobile);
        dest.writeTypedList(this.subaccount);
    }

    public EmployeeInfo() {
    }

    protected EmployeeInfo(Parcel in) {
        this.mid = in.readString();
        this.userid = in.readString();
        this.mobile = in.readString();
        this.subaccount = in.createTypedArrayList(EmployeeInfo.CREATOR);
    }

    public static final Creator<EmployeeInfo> CREATOR = new Creator<EmployeeInfo>() {
        @Override
        public EmployeeInfo createFromParcel(Parcel source) {
            return new EmployeeInfo(source);
        }

        @Override
        public EmployeeInfo[] newArray(int size) {
            return new EmployeeInfo[size];
        }
    };

    @Override
    public String toString() {
        return "EmployeeInfo{" +
                "mid='" + mid + '\'' +
                ", userid='" + userid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", subaccount=" + subaccount +
                '}';
    }
}
