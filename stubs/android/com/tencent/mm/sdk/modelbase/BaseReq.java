// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, libammsdk): base of every request sent with IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
