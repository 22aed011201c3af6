package com.cs090.agent.network;

import android.app.Application;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import org.json.JSONObject;

/**
 * Network layer abstraction so NetFactory can swap the HTTP library behind one API.
 */
public abstract class NetManager {
    
    public abstract NetManager init(Application app);
    
    /**
     * The id is echoed back through NetCallback; the tag is the handle passed to cancle.
     */
    public abstract void post(String apiName, String method, JSONObject params, int id, String tag, NetCallback netCallback);
	public abstract void post(String apiName, String method, JSONObject params, String tag, NetCallback netCallback);


	/**
	 * 取消网络请求
	 * @param tag
	 * @param <T>
	 */
	public abstract <T> void  cancle(T tag);
    
    /**
     * 同步上传
     * @param image
     * @return
     */
    public abstract String uploadPicSync(File image);
    
    /**
     * 异步上传
     * @param image
     * @param netCallback
     */
    public abstract void uploadPicAsync(File image, final NetCallback netCallback);
    
    /**
     * 下载文件
     * @param fileCallback
     */
    public abstract void downLoadFile(String url, FileCallBack fileCallback);

	/**
	 * 下载文件 可以取消
	 * @param url
	 * @param id
	 * @param tag
	 * @param fileCallback
	 */
    public abstract void downLoadFile(String url, int id, String tag, FileCallBack fileCallback);
}
