/*
 * Wraps the common envelope of a JSON reply, an integer state, a payload, its declared type and a
 * message, copied by fill from whichever keys are present.
 */
package com.cs090.agent.network;

import org.json.JSONException;
import org.json.JSONObject;

/** http返回json格式基类  
 * data 返回的数据可能是对象,可能是数组,也有可能是空字符串
*/

public class JSONResponse{
	
	/**状态码 */
	private int state;/**返回数据 */
	private String data;/**此数据什么类型 */
	private String data_type;/**服务器返回提示信息 */
	private String msg;
	public void setState(int state) {
		this.state = state;
	}
	public int getState() {
		return state;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getData() {
		return data;
	}
	public void setData_type(String data_type) {
		this.data_type = data_type;
	}
	public String getData_type() {
		return data_type;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
	
	/**
	 * A conversion error stops filling at that key, and the partly filled object is returned.
	 */
	public static JSONResponse fill(JSONObject jo) {
		JSONResponse o = new JSONResponse();
		try {
			if(jo.has("state")) o.setState(jo.getInt("state"));
			// getString is used even when data holds an object or array, so the payload is kept as
			// JSON text, with data_type carried alongside.
			if(jo.has("data")) o.setData(jo.getString("data"));
			if(jo.has("data_type")) o.setData_type(jo.getString("data_type"));
			if(jo.has("msg")) o.setMsg(jo.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		return o;
	}
}
