package com.cs090.agent.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 七日统计中的一天：time 为当天的时间（秒），count 为当天的数量。
 * 由 fillList 或 Gson 从 {count, time} 解析。
 */
public class Day7 implements Parcelable {
	private int count;
	private long time;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** 秒，显示时乘以 1000 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * A missing key leaves the field at 0; a value that is not a number throws JSONException.
	 */
	public static ArrayList<Day7> fillList(JSONArray array) throws JSONException {
		ArrayList<Day7> list = new ArrayList<Day7>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			Day7 o = new Day7();
			if (jo.has("count"))
				o.setCount(jo.getInt("count"));
			if (jo.has("time"))
				o.setTime(jo.getLong("time"));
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
		dest.writeInt(this.count);
		dest.writeLong(this.time);
	}

	public Day7() {
	}

	protected Day7(Parcel in) {
		this.count = in.readInt();
		this.time = in.readLong();
	}

	public static final Parcelable.Creator<Day7> CREATOR = new Parcelable.Creator<Day7>() {
		@Override
		public Day7 createFromParcel(Parcel source) {
			return new Day7(source);
		}

		@Override
		public Day7[] newArray(int size) {
			return new Day7[size];
		}
	};

	@Override
	public String toString() {
		return "Day7{count=" + count + ", time=" + time + "}";
	}
}
