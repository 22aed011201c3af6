/*
 * Copies one JSON object of integer counters, a limit string and a Day7 list into a plain object
 * through the static fill factory. Each key is optional, and a missing key leaves its field at the
 * Java default of 0 or null. HouserentInfoRoot calls fill twice per record, once for its "2sf"
 * object and once for "houserent".
 */
package com.cs090.agent.entity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HouserentInfo{
	
	private int total;
	private int valid;
	private int today_published;
	private int illegal;
	private int overdue;
	/**
	 * Unlike the neighbouring counters, this field is read with getString and kept as text.
	 */
	private String today_limit;
	private int today_remained;
	/**
	 * Built from the "day7" array by Day7.fillList, and stays null when that key is absent.
	 */
	private ArrayList<Day7> day7;
	private int today_updated;
	
	public void setTotal(int total) {
		this.total = total;
	}
	
	/** 总房源数*/
	public int getTotal() {
		return total;
	}
	public void setValid(int valid) {
		this.valid = valid;
	}
	
	/** 当前有效*/
	public int getValid() {
		return valid;
	}
	public void setToday_published(int today_published) {
		this.today_published = today_published;
	}
	
	/**发布房源*/
	public int getToday_published() {
		return today_published;
	}
	public void setIllegal(int illegal) {
		this.illegal = illegal;
	}
	
	/**违规*/
	public int getIllegal() {
		return illegal;
	}
	public void setOverdue(int overdue) {
		this.overdue = overdue;
	}
	
	/**过期*/
	public int getOverdue() {
		return overdue;
	}
	public void setToday_limit(String today_limit) {
		this.today_limit = today_limit;
	}
	public String getToday_limit() {
		return today_limit;
	}
	public void setToday_remained(int today_remained) {
		this.today_remained = today_remained;
	}
	
	/**今日可发*/
	public int getToday_remained() {
		return today_remained;
	}
	public void setDay7(ArrayList<Day7> day7) {
		this.day7 = day7;
	}
	public ArrayList<Day7> getDay7() {
		return day7;
	}
	public void setToday_updated(int today_updated) {
		this.today_updated = today_updated;
	}
	public int getToday_updated() {
		return today_updated;
	}

	/**
	 * Fills the fields in a fixed sequence inside one try block. If a value cannot be converted,
	 * for example "valid" holding the text abc, getInt throws and the stack trace is printed.
	 * Every field after it keeps its default, and the partly filled object is still returned,
	 * never null. A null jo is not caught, because jo.has throws NullPointerException rather than
	 * JSONException.
	 */
	public static HouserentInfo fill(JSONObject jo) {
		HouserentInfo o = new HouserentInfo();
		try {
			if (jo.has("total"))
				o.setTotal(jo.getInt("total"));
			if (jo.has("valid"))
				o.setValid(jo.getInt("valid"));
			if (jo.has("today_published"))
				o.setToday_published(jo.getInt("today_published"));
			if (jo.has("illegal"))
				o.setIllegal(jo.getInt("illegal"));
			if (jo.has("overdue"))
				o.setOverdue(jo.getInt("overdue"));
			if (jo.has("today_limit"))
				o.setToday_limit(jo.getString("today_limit"));
			if (jo.has("today_remained"))
				o.setToday_remained(jo.getInt("today_remained"));
			if (jo.has("day7"))
				o.setDay7(Day7.fillList(jo.getJSONArray("day7")));
			if (jo.has("today_updated"))
				o.setToday_updated(jo.getInt("today_updated"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;

	}
}
