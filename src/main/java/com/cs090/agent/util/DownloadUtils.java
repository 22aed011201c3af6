/*
 * Adapts the network layer's FileCallBack to DownLoadListener for a single download, forwarding
 * progress, the finished File and errors one to one.
 */
package com.cs090.agent.util;

import com.cs090.agent.activity.listenner.DownLoadListener;
import com.cs090.agent.network.NetFactory;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 文件下载（走 NetFactory 的网络层），结果转给 DownLoadListener
 */
public class DownloadUtils {

    /**
     * 下载 url 到 dir/fileName
     */
    public static void downLoadFile(String url, String dir, String fileName, final DownLoadListener listener) {
        // FileCallBack receives the target directory and file name. listener is captured and
        // called by every callback without a null check.
        NetFactory.getInstance().downLoadFile(url, new FileCallBack(dir, fileName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                listener.onProgress(progress, total);
            }

            @Override
            public void onResponse(File response, int id) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onFail(e);
            }
        });
    }
}
