package com.cs090.agent.db.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部轮播广告
 */
public class TopADData {
	/** 图片地址 */
	private String imgurl;
	/** 广告类型，"2" 为点击打开 imglink 网页 */
	private String adtype;
	/** 点击打开的网址 */
	private String imglink;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public String getImglink() {
		return imglink;
	}

	public void setImglink(String imglink) {
		this.imglink = imglink;
	}

	/**
	 * A missing key leaves the field null. A JSONException stops parsing and the ads read so far
	 * are returned, so the result is never null.
	 */
	public static List<TopADData> fillList(JSONArray array) {
		List<TopADData> list = new ArrayList<TopADData>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				TopADData o = new TopADData();
				if (jo.has("imgurl"))
					o.setImgurl(jo.getString("imgurl"));
				if (jo.has("adtype"))
					o.setAdtype(jo.getString("adtype"));
				if (jo.has("imglink"))
					o.setImglink(jo.getString("imglink"));
				list.add(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
