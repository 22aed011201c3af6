// Stand-in for okhttputils (com.zhy.http.okhttp, hongyangAndroid 2.x) on top of okhttp3: async result callback; onError and
// onResponse (and inProgress) run on the main thread, parseNetworkResponse on okhttp's thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Lacks okhttputils' onBefore, onAfter and overridable status check, so a non-2xx status is always
 * an error.
 */
public abstract class Callback<T> {

    /** download progress, 0..1 of total bytes (main thread) */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
