/*
 * Holds eleven counters kept as strings plus two weekly lists of Day7 entries, and moves them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * mirror images. Both handle the eleven strings in the same order, with topCount before illegal,
 * and then add_week followed by refresh_week. The platform rebuilds instances through CREATOR,
 * which delegates to the protected constructor. SimpleEmployeeInfo nests two of these objects
 * inside its own parcel.
 */
package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HouseRentSaleInfo implements Parcelable {
    /**
     * Every counter is a String, not a number. Whatever text was set, including null, is kept and
     * parcelled unchanged with no parsing.
     */
    private String addnum;
    private String refreshnum;
    private String today_add;
    private String today_refresh;
    private String remain_add;
    private String remain_refresh;
    private String total;
    private String valid;
    private String overdue;
    private String illegal;
    /**
     * Declared after the other counters but parcelled between overdue and illegal. Only the write
     * and read order matters, not the declaration order.
     */
    private String topCount;

    public String getTopCount() {
        return topCount;
    }

    public void setTopCount(String topCount) {
        this.topCount = topCount;
    }

    /**
     * Both weekly lists are parcelled as typed lists and rebuilt with Day7.CREATOR, so Day7 has to
     * be Parcelable for this class to compile.
     */
    private List<Day7> add_week;
    private List<Day7> refresh_week;

    public String getAddnum() {
        return addnum;
    }

    public void setAddnum(String addnum) {
        this.addnum = addnum;
    }

    public String getRefreshnum() {
        return refreshnum;
    }

    public void setRefreshnum(String refreshnum) {
        this.refreshnum = refreshnum;
    }

    public String getToday_add() {
        return today_add;
    }

    public void setToday_add(String today_add) {
        this.today_add = today_add;
    }

    public String getToday_refresh() {
        return today_refresh;
    }

    public void setToday_refresh(String today_refresh) {
        this.today_refresh = today_refresh;
    }

    public String getRemain_add() {
        return remain_add;
    }

    public void setRemain_add(String remain_add) {
        this.remain_add = remain_add;
    }

    public String getRemain_refresh() {
        return remain_refresh;
    }

    public void setRemain_refresh(String remain_refresh) {
        this.remain_refresh = remain_refresh;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getIllegal() {
        return illegal;
    }

    public void setIllegal(String illegal) {
        this.illegal = illegal;
    }

    public List<Day7> getAdd_week() {
        return add_week;
    }

    public void setAdd_week(List<Day7> add_week) {
        this.add_week = add_week;
    }

    public List<Day7> getRefresh_week() {
        return refresh_week;
    }

    public void setRefresh_week(List<Day7> refresh_week) {
        this.refresh_week = refresh_week;
    }

    /**
     * Lets callers build an instance through the setters, while the platform uses CREATOR and the
     * Parcel constructor instead.
     */
    public HouseRentSaleInfo() {
    }

    @Override
    public String toString() {
        return "HouseRentSaleInfo{" +
                "addnum='" + addnum + '\'' +
                ", refreshnum='" + refreshnum + '\'' +
                ", today_add='" + today_add + '\'' +
                ", today_refresh='" + today_refresh + '\'' +
                ", remain_add='" + remain_add + '\'' +
                ", remain_refresh='" + remain_refresh + '\'' +
                ", total='" + total + '\'' +
                ", valid='" + valid + '\'' +
                ", overdue='" + overdue + '\'' +
                ", illegal='" + illegal + '\'' +
                ", add_week=" + add_week +
                ", refresh_week=" + refresh_week +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the whole wire format. The Parcel constructor reads purely by
        // position, so adding, removing or reordering a write without the same change there shifts
        // every later value into the wrong field.
        dest.writeString(this.addnum);
        dest.writeString(this.refreshnum);
        dest.writeString(this.today_add);
        dest.writeString(this.today_refresh);
        dest.writeString(this.remain_add);
        dest.writeString(this.remain_refresh);
        dest.writeString(this.total);
        dest.writeString(this.valid);
        dest.writeString(this.overdue);
        // topCount goes here, before illegal, and the constructor reads it back at the same
        // position.
        dest.writeString(this.topCount);
        dest.writeString(this.illegal);
        // writeTypedList records the list size, or a null marker, followed by each element's own
        // parcelled fields.
        dest.writeTypedList(this.add_week);
        dest.writeTypedList(this.refresh_week);
    }

    /**
     * Rebuilds an instance by reading the values in exactly the order writeToParcel wrote them.
     */
    protected HouseRentSaleInfo(Parcel in) {
        this.addnum = in.readString();
        this.refreshnum = in.readString();
        this.today_add = in.readString();
        this.today_refresh = in.readString();
        this.remain_add = in.readString();
        this.remain_refresh = in.readString();
        this.total = in.readString();
        this.valid = in.readString();
        this.overdue = in.readString();
        this.topCount = in.readString();
        this.illegal = in.readString();
        // createTypedArrayList rebuilds each element with Day7.CREATOR and returns an ArrayList,
        // or null where a null list was written.
        this.add_week = in.createTypedArrayList(Day7.CREATOR);
        this.refresh_week = in.createTypedArrayList(Day7.CREATOR);
    }

    /**
     * Public static CREATOR field that the platform looks up by name to unparcel this class.
     */
    public static final Creator<HouseRentSaleInfo> CREATOR = new Creator<HouseRentSaleInfo>() {
        @Override
        public HouseRentSaleInfo createFromParcel(Parcel source) {
            return new HouseRentSaleInfo(source);
        }

        @Override
        public HouseRentSaleInfo[] newArray(int size) {
            // Only allocates the array, so every slot starts as null.
            return new HouseRentSaleInfo[size];
        }
    };
}
