/*
 * Reads an update check result from JSON through fill: two flags, a version string, a description
 * and a download location. Absent keys leave the flags false and the strings null, so an empty
 * object yields isupdate false.
 */
package com.cs090.agent.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {

	/** 是否更新 */
	private boolean isupdate;
	/** 是否强制更新 */
	private boolean isforce;
	/** 版本号 */
	private String ver;
	/** 更新说明 */
	private String intro;
	/** 下载地址 */
	private String downurl;
	
	public void setIsupdate(boolean isupdate) {
		this.isupdate = isupdate;
	}
	
	/** 是否更新*/
	public boolean isIsupdate() {
		return isupdate;
	}
	public void setIsforce(boolean isforce) {
		this.isforce = isforce;
	}
	
	/**是否强制更新*/
	public boolean isIsforce() {
		return isforce;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getVer() {
		return ver;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	
	/** 更新说明*/
	public String getIntro() {
		return intro;
	}
	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}
	
	/**下载地址*/
	public String getDownurl() {
		return downurl;
	}

	/**
	 * A conversion failure at one key stops the remaining keys. Earlier values stay set, and the
	 * object is still returned, never null.
	 */
	public static Version fill(JSONObject jo) {
		Version o = new Version();
		try {
			if (jo.has("isupdate"))
				o.setIsupdate(jo.getBoolean("isupdate"));
			if (jo.has("isforce"))
				o.setIsforce(jo.getBoolean("isforce"));
			if (jo.has("ver"))
				o.setVer(jo.getString("ver"));
			if (jo.has("intro"))
				o.setIntro(jo.getString("intro"));
			if (jo.has("downurl"))
				o.setDownurl(jo.getString("downurl"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;

	}

	
}
