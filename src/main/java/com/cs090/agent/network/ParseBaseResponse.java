/*
 * Turns a raw reply body into a JSONResponse. It reads state, msg, data_type and data, and decodes
 * data through CipherUtils.decode when data_type is "en". Any exception makes it return null, and
 * OkHttpManager treats that as a network error. getImageUrl builds on it to read the "name" field
 * out of data.
 */
package com.cs090.agent.network;

import android.text.TextUtils;

import com.cs090.agent.util.CipherUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseBaseResponse {

	public static JSONResponse parseJsonResponse(String result) {
		JSONResponse reslutBean = null;
		try {
			JSONObject obj = new JSONObject(result);
			String data_type = "";
			// 500 stands in when the reply has no state key.
			int state = 500;
			String msg = "";
			String data = "";
			// en 为加密数据，de 或空为明文
			if (obj.has("data_type"))
				data_type = obj.getString("data_type");
			if (obj.has("state")) {
				// The state is read as a string and then parsed, so 200 or "200" both give 200.
				// Non-numeric text throws, and the method then returns null.
				state = Integer.valueOf(obj.getString("state"));
			}
			if (obj.has("msg")) {
				msg = obj.getString("msg");
			}
			// A data_type other than "en", "de" or empty leaves data as "".
			if (data_type.equalsIgnoreCase("en")) {
				data = CipherUtils.decode("CHANGEME",
						obj.getString("data"));
			} else if (data_type.equalsIgnoreCase("de")) {
				data = obj.getString("data");
			} else if(TextUtils.isEmpty(data_type)) {
				// A missing "data" key throws JSONException here, so the whole result becomes
				// null.
				data = obj.getString("data");
			}

			reslutBean = new JSONResponse();
			reslutBean.setState(state);
			reslutBean.setData_type(data_type);
			reslutBean.setData(data);
			reslutBean.setMsg(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
            e.printStackTrace();
        }
		return reslutBean;
	}

	/**
	 * 解析返回图片地址
	 */
	public static String getImageUrl(String result) {
		// Returns "" when the body cannot be parsed, when data is not a JSON object, or when
		// "name" is missing.
		JSONResponse reqRepBean = parseJsonResponse(result);
		if (reqRepBean == null) {
			return "";
		}
		String data = reqRepBean.getData();
		try {
			JSONObject json = new JSONObject(data);
			String name = "";
			if(json.has("name")) {
				name = json.getString("name");
			}
			return name;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";

	}
}
