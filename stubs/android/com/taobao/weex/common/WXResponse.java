// Stand-in for the Weex SDK (com.taobao.weex, weex_sdk 0.x); the engine is not included, nothing is rendered: HTTP answer an IWXHttpAdapter fills in.
package com.taobao.weex.common;

public class WXResponse {

    /** HTTP status as text, e.g. "200"; "-1" when no answer */
    public String statusCode;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
}
