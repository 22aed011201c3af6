/*
 * Carries one package record as strings and moves it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor share one positional layout of fourteen strings, id
 * through _createtime and then fcoin, so the two must always change together. CREATOR rebuilds
 * instances from that layout through the protected constructor. toString prints all fifteen fields
 * on one line for logging.
 */
package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 套餐详情
 */
public class PackageDetail implements Parcelable {
	/**
	 * Every field is a String, and this class neither parses nor validates any of them.
	 */
	private String id;
	private String title;
	private String addnum;
	private String refreshnum;
	private String price;
	private String day;
	private String createtime;
	private String operate_time;
	private String operator_id;
	private String isclose;
	private String weight;
	/**
	 * _price and _createtime are fields distinct from price and createtime, each with its own
	 * getter, setter and parcel slot.
	 */
	private String _price;
	private String _createtime;
	private String desc;
	/**
	 * Declared last and written last. Its parcel position right after _createtime has to match in
	 * both directions.
	 */
	private String fcoin;

	public String getFcoin() {
		return fcoin;
	}

	public void setFcoin(String fcoin) {
		this.fcoin = fcoin;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOperate_time() {
		return operate_time;
	}

	public void setOperate_time(String operate_time) {
		this.operate_time = operate_time;
	}

	public String getOperator_id() {
		return operator_id;
	}

	public void setOperator_id(String operator_id) {
		this.operator_id = operator_id;
	}

	public String getIsclose() {
		return isclose;
	}

	public void setIsclose(String isclose) {
		this.isclose = isclose;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String get_price() {
		return _price;
	}

	public void set_price(String _price) {
		this._price = _price;
	}

	public String get_createtime() {
		return _createtime;
	}

	public void set_createtime(String _createtime) {
		this._createtime = _createtime;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public int describeContents() {
		// 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Positional layout. Each readString in the constructor takes the next string written
		// here, so an extra write before title would be read into title, title would be read into
		// addnum, and so on down the list.
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.addnum);
		dest.writeString(this.refreshnum);
		dest.writeString(this.price);
		dest.writeString(this.day);
		dest.writeString(this.createtime);
		dest.writeString(this.operate_time);
		dest.writeString(this.operator_id);
		dest.writeString(this.isclose);
		dest.writeString(this.weight);
		dest.writeString(this._price);
		dest.writeString(this._createtime);
		// fcoin fills the final slot and is read last by the constructor.
		dest.writeString(this.fcoin);
	}

	/**
	 * Empty constructor for building an instance through the setters.
	 */
	public PackageDetail() {
	}

	/**
	 * Reads strings strictly in the order writeToParcel wrote them, and readString gives null
	 * wherever a null string was written.
	 */
	protected PackageDetail(Parcel in) {
		this.id = in.readString();
		this.title = in.readString();
		this.addnum = in.readString();
		this.refreshnum = in.readString();
		this.price = in.readString();
		this.day = in.readString();
		this.createtime = in.readString();
		this.operate_time = in.readString();
		this.operator_id = in.readString();
		this.isclose = in.readString();
		this.weight = in.readString();
		this._price = in.readString();
		this._createtime = in.readString();
		this.fcoin = in.readString();
	}

	@Override
	public String toString() {
		return "PackageDetail{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", addnum='" + addnum + '\''
				+ ", refreshnum='" + refreshnum + '\'' + ", price='" + price + '\'' + ", day='" + day + '\''
				+ ", createtime='" + createtime + '\'' + ", operate_time='" + operate_time + '\'' + ", operator_id='"
				+ operator_id + '\'' + ", isclose='" + isclose + '\'' + ", weight='" + weight + '\'' + ", _price='"
				+ _price + '\'' + ", _createtime='" + _createtime + '\'' + ", desc='" + desc + '\'' + ", fcoin='" + fcoin
				+ '\'' + '}';
	}

	/**
	 * Public static CREATOR that the platform finds by name when unparcelling this class.
	 */
	public static final Parcelable.Creator<PackageDetail> CREATOR = new Parcelable.Creator<PackageDetail>() {
		@Override
		public PackageDetail createFromParcel(Parcel source) {
			return new PackageDetail(source);
		}

		@Override
		public PackageDetail[] newArray(int size) {
			// Only allocates the array, so every slot stays null.
			return new PackageDetail[size];
		}
	};
}
