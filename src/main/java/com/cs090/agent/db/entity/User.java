package com.cs090.agent.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户。由 Gson 从登录、注册、edit_company 返回的 data 解析（字段名即 JSON 键），
 * 也由 DBManager 从 userdata 表（uid、uname、pwd）建出，只用于取回保存的密码。
 */
public class User implements Parcelable {

    /** 当前登录用户，BaseApplication.setUser 同步设置，null 表示已退出 */
    private static User instance;

    private String userid;
    private String token;
    private String mid;
    /** 登录返回里没有；注册时是明文，从数据库读出或改密码后是密文 */
    private String pwd;
    private String uname;
    private String company;
    private String tel;
    private String linkman;
    /** 头像地址 */
    private String face;
    /** 备案证书图片地址 */
    private String certificate;
    /** 1 已审核通过 */
    private int verfied;
    /** 1 是会员 */
    private int isvip;
    /** 会员到期时间 */
    private String _endtime;

    public static void setInstance(User user) {
        instance = user;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMid() {
        return mid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCompany() {
        return company;
    }

    public String getTel() {
        return tel;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getFace() {
        return face;
    }

    public String getCertificate() {
        return certificate;
    }

    public boolean isVerfied() {
        return verfied == 1;
    }

    public int getIsvip() {
        return isvip;
    }

    public String get_endtime() {
        return _endtime;
    }

    public User() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userid);
        dest.writeString(this.token);
        dest.writeString(this.mid);
        dest.writeString(this.pwd);
        dest.writeString(this.uname);
        dest.writeString(this.company);
        dest.writeString(this.tel);
        dest.writeString(this.linkman);
        dest.writeString(this.face);
        dest.writeString(this.certificate);
        dest.writeInt(this.verfied);
        dest.writeInt(this.isvip);
        dest.writeString(this._endtime);
    }

    protected User(Parcel in) {
        this.userid = in.readString();
        this.token = in.readString();
        this.mid = in.readString();
        this.pwd = in.readString();
        this.uname = in.readString();
        this.company = in.readString();
        this.tel = in.readString();
        this.linkman = in.readString();
        this.face = in.readString();
        this.certificate = in.readString();
        this.verfied = in.readInt();
        this.isvip = in.readInt();
        this._endtime = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
