package com.cs090.agent.network;

/**
 * Callbacks fired by NetManager requests; id echoes the request id, or the library default when
 * none was set.
 */
public interface NetCallback {
	/**
	 * 接口成功返回
	 * @param reslutBean
	 * @param id
	 */
	public void onSuccess(JSONResponse reslutBean, int id);
	/**
	 * 接口返回错误
	 * @param id
	 * @param errorMsg
	 * @param responseCode
	 */
	public void onError(int id, String errorMsg, String responseCode);

	/**
	 * 取消网络请求
	 * @param id
	 */
	public void onCancle(int id);
}
