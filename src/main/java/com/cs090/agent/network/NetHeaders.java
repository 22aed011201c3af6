/*
 * Builds the header map that OkHttpManager attaches to each request. The map holds a key made from
 * the device id plus the current time, passed through CipherUtils.encrypt and URL-encoded, the app
 * version name prefixed with "and_", and a fixed server version "2". The key differs on each call
 * because it includes the millisecond timestamp.
 */
package com.cs090.agent.network;

import android.util.Log;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.util.CipherUtils;
import com.cs090.agent.util.DeviceUtil;
import com.cs090.agent.util.PreferencesUtils;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求头
 */
public class NetHeaders {
    public static Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        try {
            // URL-encoding keeps the cipher output usable as a header value.
            String header = URLEncoder.encode(getKeyHead(), "UTF-8");
            String versionName = "and_" + DeviceUtil.getVersionName(BaseApplication.getInstance());
            headers.put("CS090-Api-Key", header);
            headers.put("CS090-Version", versionName);
            headers.put("CS090-Server-Version", "2");

        } catch (UnsupportedEncodingException e) {
            Log.i("TAG", "getRequestHeaders:---------------> 请求头错误");
            e.printStackTrace();
        }

        return headers;
    }
    /*********************************************
     * 生成加密的请求头密钥（设备ID + 时间戳）
     * @return
     */
    private static String getKeyHead() {
        BaseApplication cs090Application = BaseApplication.getInstance();
        // The device id and the time are simply concatenated, for example id "abc" and time 123
        // give "abc123".
        String content = cs090Application.getAppDeviceId() + System.currentTimeMillis();
        KLog.i("TAG", "DeviceId" + cs090Application.getAppDeviceId());

        // The stored preference value is only logged and takes no part in the key.
        String deviced = PreferencesUtils.getStringPreference(cs090Application, "CS090Agent", "devicId", "");
        KLog.i("TAG", "DeviceId--Per" + deviced);
     String result = null;
        try {
            // If this throws, result stays null.
            result = CipherUtils.encrypt("CHANGEME", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
