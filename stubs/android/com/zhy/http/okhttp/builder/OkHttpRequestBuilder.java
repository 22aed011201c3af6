// Stand-in for okhttputils (com.zhy.http.okhttp, hongyangAndroid 2.x) on top of okhttp3: common part of the request builders
// (url, tag, headers, id); T is the concrete builder so the calls chain.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Object tag;
    protected Map<String, String> headers;
    protected int id;

    public T url(String url) {
        this.url = url;
        return self();
    }

    /** tag for OkHttpUtils.cancelTag */
    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return self();
    }

    /** id handed back to the callback */
    public T id(int id) {
        this.id = id;
        return self();
    }

    public abstract RequestCall build();

    /** okhttp request builder with url, tag and headers applied */
    protected Request.Builder requestBuilder() {
        // A null url fails here inside okhttp's Request.Builder; okhttputils rejects it earlier
        // with its own IllegalArgumentException.
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
