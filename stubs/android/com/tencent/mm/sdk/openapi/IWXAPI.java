// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, libammsdk): the API object made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** delivers the answer carried by an intent WeChat started us with */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
