/*
 * Implements NetManager on top of OkHttpUtils. post packs apiName, method and the params JSON (run
 * through endata) into form fields and posts them to Constant.API_URL with NetHeaders. Each reply
 * body goes through ParseBaseResponse.parseJsonResponse: state 200 goes to onSuccess, and any
 * other state goes to onError with the server message or a default text. Transport failures and
 * unparsable bodies report code "300". init, reached through NetFactory.initNetManager, sets
 * 10-second timeouts on the shared client.
 */
package com.cs090.agent.network;

import android.app.Application;
import android.text.TextUtils;

import com.cs090.agent.constant.Constant;
import com.cs090.agent.util.CipherUtils;
import com.socks.library.KLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于okhttp
 */
public class OkHttpManager extends NetManager {
    
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static OkHttpManager instance;
    
    @Override
    public NetManager init(Application app) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        // Replaces the client that OkHttpUtils uses for every later request made through this
        // class.
        OkHttpUtils.initClient(okHttpClient);
        return this;
    }

    @Override
    public void post(String apiName, String method, JSONObject params, int id, String tag, final NetCallback netCallback) {
    	HashMap<String, String> map = new HashMap<>();
		map.put("apiname", apiName);
		map.put("method", method);
        map.put("endata", endata(params));
		KLog.i("apiName"+apiName, map.toString());
		// The id is echoed back to the callbacks, and the tag lets NetFactory.cancleRequest cancel
		// the request.
		OkHttpUtils.post().url(Constant.API_URL).headers(NetHeaders.getRequestHeaders()).id(id).tag(tag).params(map).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // "300" is a fixed local code that keeps transport failures apart from server
                // states.
                netCallback.onError(id, "网络异常，请稍后重试", "300");
            }

            @Override
            public void onResponse(String response, int id) {
				// parseJsonResponse returns null on unparsable bodies, which fail like the transport.
				JSONResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
				if (jsonResponse == null) {
					onError(null, null, id);
					return;
				}
				int state = jsonResponse.getState();
				// Only state 200 counts as success. Any other value, including the parser's
				// default of 500, goes to onError.
				if(state == 200){
					netCallback.onSuccess(jsonResponse, id);
				}else {
					String msg = jsonResponse.getMsg();
					if(TextUtils.isEmpty(msg)) {
						msg = "网络异常，请稍后重试";
					}
					// The state becomes the response code as text, for example state 401 gives
					// "401".
					netCallback.onError(id, msg, state+"");
				}
            }
        });
    }

	@Override
	public void post(String apiName, String method, JSONObject params, String tag, final NetCallback netCallback) {
		HashMap<String, String> map = new HashMap<>();
		map.put("apiname", apiName);
		map.put("method", method);
		map.put("endata", endata(params));
		KLog.i("apiName"+apiName, map.toString());
		// Same flow as the other post, but without .id(...), so the callbacks receive whatever id
		// OkHttpUtils supplies.
		OkHttpUtils.post().url(Constant.API_URL).headers(NetHeaders.getRequestHeaders()).tag(tag).params(map).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				netCallback.onError(id, "网络异常，请稍后重试", "300");
			}
			@Override
			public void onResponse(String response, int id) {
				JSONResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
				if (jsonResponse == null) {
					// An unparsable body ends up in the same "300" error path as a transport
					// failure.
					onError(null, null, id);
					return;
				}
				int state = jsonResponse.getState();
				if(state == 200){
					netCallback.onSuccess(jsonResponse, id);
				}else {
					String msg = jsonResponse.getMsg();
					if(TextUtils.isEmpty(msg)) {
						msg = "网络异常，请稍后重试";
					}
					netCallback.onError(id, msg, state+"");
				}
			}
		});
	}

	/**
	 * 取消网络请求
	 * @param tag
	 * @param <T>
	 */
	@Override
	public <T> void cancle(T tag) {
		// Cancels every request made with an equal tag, including file downloads that were given
		// one.
		OkHttpUtils.getInstance().cancelTag(tag);
	}

	public static NetManager getInstance() {
        if(instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    @Override
    public String uploadPicSync(File image) {
        String data = "";
        try {
            // Synchronous execute blocks the calling thread, so this must not be called on the
            // Android main thread.
            Response response = OkHttpUtils.postFile().url(Constant.API_URL).headers(NetHeaders.getRequestHeaders()).file(image).build().execute();
            data = response.body().string();
        	JSONResponse jsonResponse = ParseBaseResponse.parseJsonResponse(data);
        	if (jsonResponse == null) {
        		return "";
        	}
        	try {
				// The data field must itself be a JSON object. The image name is its "name" value,
				// or "" when that key is absent.
				JSONObject json = new JSONObject(jsonResponse.getData());
				String result = "";
				if(json.has("name")) {
					result = json.getString("name");
				}
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
            // Reached only when the data field is not valid JSON.
            return "";
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException from execute or from reading the body, so data is
        // still "" here.
        return data;
    }

    @Override
    public void uploadPicAsync(File image, final NetCallback netCallback) {
        OkHttpUtils.postFile().url(Constant.API_URL).headers(NetHeaders.getRequestHeaders()).file(image).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Uses the same "300" code as post, but a different default text.
                netCallback.onError(id, "网络异常，请稍后尝试", "300");
            }

            @Override
            public void onResponse(String response, int id) {
            	JSONResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
				if (jsonResponse == null) {
					onError(null, null, id);
					return;
				}
				int state = jsonResponse.getState();
				if(state == 200){
					netCallback.onSuccess(jsonResponse, id);
				}else {
					String msg = jsonResponse.getMsg();
					if(TextUtils.isEmpty(msg)) {
						// The fallback message here is specific to a failed upload.
						msg = "上传图片失败，请稍后尝试";
					}
					netCallback.onError(id, msg, state+"");
				}
            }
        });
    }
    
    @Override
    public void downLoadFile(String url, FileCallBack fileCallback) {
    	// Without an id or tag, this download cannot be cancelled through cancle.
    	OkHttpUtils.get().url(url).build().execute(fileCallback);
    }

	@Override
	public void downLoadFile(String url, int id, String tag, FileCallBack fileCallback) {
		OkHttpUtils.get().url(url).id(id).tag(tag).build().execute(fileCallback);
	}

	public void downLoadFileSync(String url, FileCallBack fileCallback) {
		// Runs the same asynchronous execute as downLoadFile(url, callback).
		OkHttpUtils.get().url(url).build().execute(fileCallback);
	}
	/**
	 * 加密data
	 * */
	public static String endata(JSONObject data) {
		// params must be non-null. Its JSON text is what gets passed to the cipher.
		String str = data.toString();
		String result = "";
		try {
			// If encryption throws, result stays "" and the endata field is sent empty.
			result = CipherUtils.encrypt("CHANGEME", str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
