/*
 * Parses a tree of records from JSON. Each node carries a name, a join time, a customer count, two
 * HouserentInfo blocks and an optional "sub" array of child nodes, which the same fill method
 * parses recursively. A conversion failure at this level makes the node come back as null instead
 * of partly filled.
 */
package com.cs090.agent.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouserentInfoRoot {

	private String userName;
	private String joinTime;
	private int customCount;
	private HouserentInfo onSale;
	private HouserentInfo onRent;
	/**
	 * Child nodes of the same type. Null when "sub" is absent, and empty when it is an empty
	 * array.
	 */
	private List<HouserentInfoRoot> sub;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public int getCustomCount() {
		return customCount;
	}

	public void setCustomCount(int customCount) {
		this.customCount = customCount;
	}

	public HouserentInfo getOnSale() {
		return onSale;
	}

	public void setOnSale(HouserentInfo onSale) {
		this.onSale = onSale;
	}

	public HouserentInfo getOnRent() {
		return onRent;
	}

	public void setOnRent(HouserentInfo onRent) {
		this.onRent = onRent;
	}

	public List<HouserentInfoRoot> getSub() {
		return sub;
	}

	public void setSub(List<HouserentInfoRoot> sub) {
		this.sub = sub;
	}

	public static HouserentInfoRoot fill(JSONObject jo) {
		HouserentInfoRoot o = new HouserentInfoRoot();
		try {
			if (jo.has("username"))
				o.setUserName(jo.getString("username"));
			if (jo.has("jointime"))
				o.setJoinTime(jo.getString("jointime"));
			if (jo.has("customer_count"))
				o.setCustomCount(jo.getInt("customer_count"));
			// HouserentInfo.fill catches its own JSONException, so bad values inside "2sf" or
			// "houserent" do not null this node; only getJSONObject failing here does.
			if (jo.has("2sf"))
				o.setOnSale(HouserentInfo.fill(jo.getJSONObject("2sf")));
			if (jo.has("houserent"))
				o.setOnRent(HouserentInfo.fill(jo.getJSONObject("houserent")));
			if (jo.has("sub")) {
				JSONArray array = jo.getJSONArray("sub");
				List<HouserentInfoRoot> list = new ArrayList<HouserentInfoRoot>();
				for (int i = 0; i < array.length(); i++) {
					// Recursive call. A child whose parse fails comes back null and is still
					// added, so the list can hold null entries.
					list.add(fill(array.getJSONObject(i)));
				}
				o.setSub(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike HouserentInfo.fill, a failure here discards the whole node and the caller
			// receives null.
			o = null;
		}
		return o;

	}
}
