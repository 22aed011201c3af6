// Stand-in for okhttputils (com.zhy.http.okhttp, hongyangAndroid 2.x) on top of okhttp3: POST with the file itself as the raw
// body (application/octet-stream).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {

    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        // Fixed media type and no upload progress, unlike okhttputils, which reports inProgress
        // while sending.
        return new RequestCall(requestBuilder().post(RequestBody.create(MEDIA_TYPE_STREAM, file)).build(), id);
    }
}
