// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, libammsdk): web page content of a WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
