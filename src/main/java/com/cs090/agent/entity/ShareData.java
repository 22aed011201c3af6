/*
 * Collects the values for one share action: six strings that travel through a Parcel, plus a
 * Bitmap and one more string. writeToParcel writes shop_name, share_url, img_url, shop_info,
 * share_type and share_callback in that order. CREATOR.createFromParcel reads them back into a new
 * instance in the same order, assigning the private fields directly. getShare_type never returns
 * null.
 */
package com.cs090.agent.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareData implements Parcelable {
    private String shop_name;
    private String share_url;
    private String img_url;
    private String shop_info;
    /*分享类型*/
    private String share_type;
    /*接收到的图片*/
    private Bitmap receiveBitMap;
    /*分享成功回调*/
    private String share_callback;
    private String share_litpic;

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getShop_info() {
        return shop_info;
    }

    public void setShop_info(String shop_info) {
        this.shop_info = shop_info;
    }

    public Bitmap getReceiveBitMap() {
        return receiveBitMap;
    }

    public void setReceiveBitMap(Bitmap receiveBitMap) {
        this.receiveBitMap = receiveBitMap;
    }

    public String getShare_callback() {
        return share_callback;
    }

    public void setShare_callback(String share_callback) {
        this.share_callback = share_callback;
    }

    public String getShare_type() {
        // Replaces a null share_type with an empty string and stores it. This gives the getter a
        // side effect, so later reads, including writeToParcel, see the empty string instead of
        // null.
        if (share_type == null) {
            share_type = "";
        }
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public String getShare_litpic() {
        return share_litpic;
    }

    public void setShare_litpic(String share_litpic) {
        this.share_litpic = share_litpic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six-string layout read back by position in createFromParcel, so any reordering here
        // needs the same change there.
        dest.writeString(this.shop_name);
        dest.writeString(this.share_url);
        dest.writeString(this.img_url);
        dest.writeString(this.shop_info);
        // Written from the field, not the getter, so a null not yet replaced by getShare_type goes
        // into the parcel as null.
        dest.writeString(this.share_type);
        dest.writeString(this.share_callback);
    }

    /**
     * Builds the object itself instead of delegating to a Parcel constructor, using the implicit
     * no-argument constructor.
     */
    public static final Parcelable.Creator<ShareData> CREATOR = new Parcelable.Creator<ShareData>() {
        @Override
        public ShareData[] newArray(int size) {
            return new ShareData[size];
        }

        @Override
        public ShareData createFromParcel(Parcel source) {
            // As an anonymous class inside ShareData, the creator may assign the private fields
            // directly.
            ShareData sd = new ShareData();
            sd.shop_name = source.readString();
            sd.share_url = source.readString();
            sd.img_url = source.readString();
            sd.shop_info = source.readString();
            // Read fifth, matching its write position after shop_info.
            sd.share_type = source.readString();
            sd.share_callback = source.readString();
            return sd;
        }
    };

    @Override
    public String toString() {
        // The Bitmap is printed through its own toString, not as pixel data.
        return "ShareData{" +
                "shop_name='" + shop_name + '\'' +
                ", share_url='" + share_url + '\'' +
                ", img_url='" + img_url + '\'' +
                ", shop_info='" + shop_info + '\'' +
                ", share_type='" + share_type + '\'' +
                ", receiveBitMap=" + receiveBitMap +
                ", share_callback='" + share_callback + '\'' +
                ", share_litpic='" + share_litpic + '\'' +
                '}';
    }
}
