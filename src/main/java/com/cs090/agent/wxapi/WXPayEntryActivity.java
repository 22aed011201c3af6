/*
 * Receives the result of a WeChat payment. onCreate and onNewIntent hand the incoming intent to
 * the app-wide IWXAPI, which calls onResp with the outcome. Only pay responses are posted on the
 * default EventBus, and any response ends the activity.
 */
package com.cs090.agent.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.event.WxPayBackEvent;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调页（微信 SDK 约定的 包名.wxapi.WXPayEntryActivity）：
 * 把结果码 errCode（0 为成功）用 WxPayBackEvent 发给 OrderConfirmActivity，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = BaseApplication.getInstance().getIWXAPI();
        // 没有可交付的结果（不是微信拉起的）时直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery, since this instance may be
        // reused for another result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WxPayBackEvent(resp.errCode));
        }
        finish();
    }
}
