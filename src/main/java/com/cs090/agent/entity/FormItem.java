package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 客户表单（意向、物业类型、状态、排序）rules 中的一个选项：name 为显示的名称，value 为提交的值
 */
public class FormItem implements Parcelable {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Keeps the order of the rules array, since callers look options up by position. A missing
	 * key leaves the field null.
	 */
	public static ArrayList<FormItem> fillList(JSONArray array) throws JSONException {
		ArrayList<FormItem> list = new ArrayList<FormItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			FormItem o = new FormItem();
			if (jo.has("name"))
				o.name = jo.getString("name");
			if (jo.has("value"))
				o.value = jo.getString("value");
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
		dest.writeString(this.name);
		dest.writeString(this.value);
	}

	public FormItem() {
	}

	protected FormItem(Parcel in) {
		this.name = in.readString();
		this.value = in.readString();
	}

	public static final Parcelable.Creator<FormItem> CREATOR = new Parcelable.Creator<FormItem>() {
		@Override
		public FormItem createFromParcel(Parcel source) {
			return new FormItem(source);
		}

		@Override
		public FormItem[] newArray(int size) {
			return new FormItem[size];
		}
	};
}
