// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, libammsdk): base of the answers delivered to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** one of ConstantsAPI.COMMAND_* */
    public abstract int getType();
}
