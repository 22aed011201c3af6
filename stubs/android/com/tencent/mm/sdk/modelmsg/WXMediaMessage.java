// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, libammsdk): message shared to WeChat (only holds the values; nothing is sent).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** content of a message, e.g. WXWebpageObject */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
