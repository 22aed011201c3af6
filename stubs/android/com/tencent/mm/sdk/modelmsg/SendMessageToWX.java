// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, libammsdk): share request (WeChat is not installed here, so IWXAPI.sendReq refuses it).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
