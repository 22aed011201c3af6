/*
 * Runs each Weex request on one shared OkHttpClient with 10-second connect and read timeouts.
 * Results go back through the listener in order: start, headers, progress with the whole body
 * size, then finish. Headers come from paramMap, and a Content-Type among them also sets the
 * body's media type.
 */
package com.cs090.agent.weex.adapter;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Weex 的网络请求（stream.fetch、加载 bundle 等）用 okhttp3 执行，结果在 okhttp 的线程回调给 Weex。
 */
public class HttpAdapter implements IWXHttpAdapter {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10000L, TimeUnit.MILLISECONDS)
            .readTimeout(10000L, TimeUnit.MILLISECONDS)
            .build();

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        listener.onHttpStart();

        Request.Builder builder = new Request.Builder().url(request.url);
        String contentType = "application/x-www-form-urlencoded";
        if (request.paramMap != null) {
            for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
                // Matching is case-insensitive. If several headers match, the last one wins; if
                // none match, the body is sent as form-urlencoded.
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
        }
        // The method defaults to GET and is upper-cased, so "post" becomes POST.
        String method = request.method == null ? "GET" : request.method.toUpperCase();
        RequestBody body = null;
        // OkHttp rejects a body on GET or HEAD and requires one on POST and similar methods. Every
        // other method therefore gets a body, which is empty if request.body is null.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            body = RequestBody.create(MediaType.parse(contentType), request.body == null ? "" : request.body);
        }
        builder.method(method, body);

        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WXResponse response = new WXResponse();
                // Transport failures report -1 as both the status and the error code, along with
                // the exception message.
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = e.getMessage();
                listener.onHttpFinish(response);
            }

            @Override
            public void onResponse(Call call, Response res) throws IOException {
                listener.onHeadersReceived(res.code(), res.headers().toMultimap());
                WXResponse response = new WXResponse();
                response.statusCode = String.valueOf(res.code());
                // The whole body is read into memory at once, so progress is reported only once,
                // with its full length.
                byte[] bytes = res.body().bytes();
                response.originalData = bytes;
                listener.onHttpResponseProgress(bytes.length);
                if (!res.isSuccessful()) {
                    response.errorCode = response.statusCode;
                    response.errorMsg = res.message();
                }
                listener.onHttpFinish(response);
            }
        });
    }
}
