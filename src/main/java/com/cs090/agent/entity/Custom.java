package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户（客户管理列表中的一项），所有字段都按字符串保存
 */
public class Custom implements Parcelable {
	/** 客户编号；"-99" 为列表无数据时的占位项 */
	private String id;
	/** 客户姓名 */
	private String name;
	/** 客户电话 */
	private String phone;
	/** 意向，表单 type 中的序号 */
	private String type;
	/** 物业类型，表单 lpstyle 中的序号 */
	private String lpstyle;
	/** 状态，表单 status 中的序号 */
	private String status;
	/** 意向区域 */
	private String place;
	/** 最低价格 */
	private String minprice;
	/** 最高价格 */
	private String maxprice;
	/** 室 */
	private String type_room;
	/** 厅 */
	private String type_hall;
	/** 卫 */
	private String type_toilet;
	/** 阳台 */
	private String type_balcony;
	/** 备注 */
	private String remark;
	/** 录入时间（秒） */
	private String createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

	public String getLpstyle() {
		return lpstyle;
	}

	public String getStatus() {
		return status;
	}

	public String getPlace() {
		return place;
	}

	public String getMinprice() {
		return minprice;
	}

	public String getMaxprice() {
		return maxprice;
	}

	public String getType_room() {
		return type_room;
	}

	public String getType_hall() {
		return type_hall;
	}

	public String getType_toilet() {
		return type_toilet;
	}

	public String getType_balcony() {
		return type_balcony;
	}

	public String getRemark() {
		return remark;
	}

	public String getCreatetime() {
		return createtime;
	}

	/**
	 * Returns null when the array is empty, so the caller can show its "no data" item. A missing key
	 * leaves the field null.
	 */
	public static List<Custom> fillList(JSONArray array) throws JSONException {
		if (array.length() == 0)
			return null;
		List<Custom> list = new ArrayList<Custom>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			Custom o = new Custom();
			if (jo.has("id"))
				o.id = jo.getString("id");
			if (jo.has("name"))
				o.name = jo.getString("name");
			if (jo.has("phone"))
				o.phone = jo.getString("phone");
			if (jo.has("type"))
				o.type = jo.getString("type");
			if (jo.has("lpstyle"))
				o.lpstyle = jo.getString("lpstyle");
			if (jo.has("status"))
				o.status = jo.getString("status");
			if (jo.has("place"))
				o.place = jo.getString("place");
			if (jo.has("minprice"))
				o.minprice = jo.getString("minprice");
			if (jo.has("maxprice"))
				o.maxprice = jo.getString("maxprice");
			if (jo.has("type_room"))
				o.type_room = jo.getString("type_room");
			if (jo.has("type_hall"))
				o.type_hall = jo.getString("type_hall");
			if (jo.has("type_toilet"))
				o.type_toilet = jo.getString("type_toilet");
			if (jo.has("type_balcony"))
				o.type_balcony = jo.getString("type_balcony");
			if (jo.has("remark"))
				o.remark = jo.getString("remark");
			if (jo.has("createtime"))
				o.createtime = jo.getString("createtime");
			list.add(o);
		}
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.phone);
		dest.writeString(this.type);
		dest.writeString(this.lpstyle);
		dest.writeString(this.status);
		dest.writeString(this.place);
		dest.writeString(this.minprice);
		dest.writeString(this.maxprice);
		dest.writeString(this.type_room);
		dest.writeString(this.type_hall);
		dest.writeString(this.type_toilet);
		dest.writeString(this.type_balcony);
		dest.writeString(this.remark);
		dest.writeString(this.createtime);
	}

	public Custom() {
	}

	protected Custom(Parcel in) {
		this.id = in.readString();
		this.name = in.readString();
		this.phone = in.readString();
		this.type = in.readString();
		this.lpstyle = in.readString();
		this.status = in.readString();
		this.place = in.readString();
		this.minprice = in.readString();
		this.maxprice = in.readString();
		this.type_room = in.readString();
		this.type_hall = in.readString();
		this.type_toilet = in.readString();
		this.type_balcony = in.readString();
		this.remark = in.readString();
		this.createtime = in.readString();
	}

	public static final Parcelable.Creator<Custom> CREATOR = new Parcelable.Creator<Custom>() {
		@Override
		public Custom createFromParcel(Parcel source) {
			return new Custom(source);
		}

		@Override
		public Custom[] newArray(int size) {
			return new Custom[size];
		}
	};
}
