// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk, libammsdk): the WeChat app is not installed here.
// isWXAppInstalled() is false, sendReq refuses every share request (returns false, nothing is shared),
// registerApp succeeds. A PayReq is never paid: it comes back the way WeChat answers a payment the user
// did not make: <package>.wxapi.WXPayEntryActivity is started and its handleIntent(...) delivers a PayResp
// with errCode -2 (ERR_USER_CANCEL).
// Test hook (never called by the app): answerNextPayPaid() makes the next PayReq come back with errCode 0 (once).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static boolean sNextPayPaid;
    private static BaseResp sPendingResp;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext());
    }

    /** Test hook: the next PayReq sent through any IWXAPI comes back paid (errCode 0). */
    public static synchronized void answerNextPayPaid() {
        sNextPayPaid = true;
    }

    private static synchronized boolean takeNextPayPaid() {
        boolean paid = sNextPayPaid;
        sNextPayPaid = false;
        return paid;
    }

    private static synchronized void setPendingResp(BaseResp resp) {
        sPendingResp = resp;
    }

    private static synchronized BaseResp takePendingResp() {
        BaseResp resp = sPendingResp;
        sPendingResp = null;
        return resp;
    }

    private static class StandInApi implements IWXAPI {

        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = takeNextPayPaid() ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.transaction = req.transaction;
            setPendingResp(resp);
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // The intent is ignored, unlike the real SDK, which reads the answer from the intent's
            // extras. The first call after a PayReq gets the PayResp, and any later call returns
            // false.
            BaseResp resp = takePendingResp();
            if (resp == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
