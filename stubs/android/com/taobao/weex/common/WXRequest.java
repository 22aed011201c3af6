// Stand-in for the Weex SDK (com.taobao.weex, weex_sdk 0.x); the engine is not included, nothing is rendered: HTTP request handed to IWXHttpAdapter.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {

    public static final int DEFAULT_TIMEOUT_MS = 3000;

    /** request headers */
    public Map<String, String> paramMap;
    public String url;
    /** "GET", "POST", ...; null means GET */
    public String method;
    public String body;
    public int timeoutMs = DEFAULT_TIMEOUT_MS;
}
