/*
 * Shows a confirmation page for one order and, once the agreement box is ticked, starts its
 * payment. initData fills the shown fields from one of three intent extras: a ready Alipay order,
 * a ready WeChat order, or a stored trade detail. The int "flag" then decides whether the ready
 * order is paid directly or the presenters are first asked to issue a new order. Payment goes
 * through the event bus: WeChat requests are built and sent on the main thread, while the Alipay
 * call runs in an async handler and posts its status back as a PayEventBack. Both paths end by
 * setting RESULT_OK or PAY_FAIL and finishing, which the caller receives as the activity result.
 */
package com.cs090.agent.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.BaseActivity;
import com.cs090.agent.alipay.AliPayUtil;
import com.cs090.agent.alipay.PayResult;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.AliOrderInfo;
import com.cs090.agent.entity.FcoinInfo;
import com.cs090.agent.entity.TradeDetail;
import com.cs090.agent.entity.Wxpay;
import com.cs090.agent.event.WxPayBackEvent;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.RebuyFOrderContract;
import com.cs090.agent.project.contract.RebuyOrderContract;
import com.cs090.agent.project.presenter.RebuyFOrderPresenterImpl;
import com.cs090.agent.project.presenter.RebuyOrderPresenterImpl;
import com.cs090.agent.util.OrderAgreementConfirmDialog;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity implements RebuyOrderContract.View ,RebuyFOrderContract.View{
    /**
     * Result code returned to the caller for every outcome other than success; 400 stays clear of
     * RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int PAY_FAIL = 400 ;
    private TextView tv_tradeNo, tv_totalfee, tv_tradeMethod, tv_tradeDetail, tv_submit ,tv_agreement;
    private User user;
    private IWXAPI wxapi;
    public static final String TRADEDETAIL = "tradedetail";
    public static final String WXPAYDATA = "wxpay";
    public static final String ALIPAYDATA = "alipay";
    public static final String FLAG = "flag";
    /**
     * Values of the FLAG extra: REQUEST_BUY pays the order passed in, and REQUEST_CONTINUE_BUY
     * asks the server to reissue the order.
     */
    public static final int REQUEST_BUY = 0;
    public static final int REQUEST_CONTINUE_BUY = 1;

    /**
     * mTradeDetail or fDetail holds a stored order to reissue. mWxpay or mAliOrderInfo holds the
     * order actually paid, and a reissue overwrites them with the server's new order.
     */
    private TradeDetail mTradeDetail;
    private FcoinInfo fDetail;
    private Wxpay mWxpay;
    private AliOrderInfo mAliOrderInfo;

    private String payMethod, str_total_fee, str_taocanxiangqing, tradeNo;
    private int flag;
    private RebuyOrderContract.Presenter presenter;
    private RebuyFOrderContract.Presenter fpresenter;
    private CheckBox checkBox;
    /**
     * Set from the "whattype" extra in initData. "trade" selects the TradeDetail form and
     * presenter.rebuy, and any other value selects the FcoinInfo form and rebuyF; the value is
     * also passed to the agreement dialog.
     */
    String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        basetitle = "订单确认";
        wxapi = BaseApplication.getInstance().getIWXAPI();
        user = BaseApplication.getInstance().getLoginUser();
        // This activity is the view for both presenters, which report back through the
        // onReGetOrder and onReGetFOrder callbacks below.
        presenter = new RebuyOrderPresenterImpl(this);
        fpresenter = new RebuyFOrderPresenterImpl(this);
        initView();
        initData();
        // Order matters: initView finds the TextViews that refreshView writes, and initData fills
        // the strings refreshView shows.
        refreshView();
    }

    private void initView() {
        tv_tradeNo = (TextView) findViewById(R.id.tv_tradeNo);
        tv_totalfee = (TextView) findViewById(R.id.tv_totalfee);
        tv_tradeMethod = (TextView) findViewById(R.id.tv_paymethdod);
        tv_submit = (TextView) findViewById(R.id.tv_buy);
        tv_tradeDetail = (TextView) findViewById(R.id.tv_tradedetail);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        checkBox = (CheckBox) findViewById(R.id.ck_box);

        tv_agreement.setText(Html.fromHtml("点击确认支付即代表同意<u>购买协议</u>"));

        View back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgreementDialog();
            }
        });
    }

    private void showAgreementDialog() {
        OrderAgreementConfirmDialog orderAgreementConfirmDialog = new OrderAgreementConfirmDialog(this,type);
        orderAgreementConfirmDialog.show();
    }

    private void initData() {
        Intent intent = getIntent();
        flag = intent.getIntExtra(FLAG, REQUEST_CONTINUE_BUY);//1重新购买，0支付购买
        type = intent.getStringExtra("whattype");
        // The extras are checked as Alipay, then WeChat, then trade detail, so when several are
        // present only the first one found is used.
        if (intent.hasExtra(ALIPAYDATA)) {
            mAliOrderInfo = intent.getParcelableExtra(ALIPAYDATA);
            payMethod = "支付宝";
            str_total_fee = mAliOrderInfo.getTotal_fee();
            tradeNo = mAliOrderInfo.getOut_trade_no();
            str_taocanxiangqing = mAliOrderInfo.getSubject();
        } else if (intent.hasExtra(WXPAYDATA)) {
            mWxpay = intent.getParcelableExtra(WXPAYDATA);
            payMethod = "微信";
            str_total_fee = mWxpay.getTotal_fee();
            tradeNo = mWxpay.getOut_trade_no();
            str_taocanxiangqing = mWxpay.getSubject();
        } else if (intent.hasExtra(TRADEDETAIL)) {
            // type is compared with equals, so it must be non-null whenever TRADEDETAIL is passed.
            if(type.equals("trade")){
                mTradeDetail = intent.getParcelableExtra(TRADEDETAIL);
                payMethod = mTradeDetail.get_paytype();
                str_total_fee = mTradeDetail.get_price();
                tradeNo = mTradeDetail.getTrade_no();
                str_taocanxiangqing = mTradeDetail.getGtitle();
            }else{
                fDetail = intent.getParcelableExtra(TRADEDETAIL);
                // Paytype "1" is shown as WeChat and any other string as Alipay. The detail line
                // joins count and amount: num 10 with amount "10" gives "10个F币(10元)".
                payMethod = fDetail.getPaytype().equals("1")?"微信":"支付宝";
                str_total_fee = fDetail.getAmount();
                tradeNo = fDetail.getTradeno();
                str_taocanxiangqing = fDetail.getNum() + "个F币(" + fDetail.getAmount() + "元)";
            }
        }
    }

    private void refreshView() {
        tv_tradeNo.setText(tradeNo);
        tv_tradeDetail.setText(str_taocanxiangqing);
        // The fee sits in an orange font tag between the currency sign and the unit, so a fee of
        // "98" renders as ￥98元 with only 98 colored.
        String strFee = "￥<font color='#f37b1d'>" + str_total_fee + "</font>元";
        tv_totalfee.setText(Html.fromHtml(strFee));
        tv_tradeMethod.setText(payMethod);
    }

    private void pay() {
        // Nothing is sent until the agreement box is ticked; the toast asks the user to tick it.
        if(!checkBox.isChecked()){
            Toast.makeText(this,"请勾选用户协议",Toast.LENGTH_SHORT).show();
            return;
        }
        if (flag == REQUEST_BUY) {   //支付
            // For a direct purchase Alipay wins when both orders are present; with neither, the
            // click does nothing.
            if (mAliOrderInfo != null) {
                payByAli();
            } else if (mWxpay != null) {
                payByWx();
            }
        } else if (flag == REQUEST_CONTINUE_BUY) {  //重新购买
            rebuy();
        }
    }

    /**
     * Posting to the bus rather than paying here lets onEventAsync run the blocking Alipay call
     * off the main thread.
     */
    private void payByAli(){
        eventBus.post(new DoAliPayThreadEvent(mAliOrderInfo));
    }

    /**
     * Also routed through the bus, where onEventMainThread builds and sends the request on the
     * main thread.
     */
    private void payByWx(){
        eventBus.post(new DoWxPayThreadEvent(mWxpay));
    }

    /**
     * The trade form sends the order as "id" and the F-coin form as "orderid", each with the login
     * token. The presenter's answer arrives in onReGetOrderSuccess or onReGetFOrderSuccess.
     */
    private void rebuy() {
        JSONObject obj = new JSONObject();
        if(type.equals("trade")){
            try {
                obj.put("token", user.getToken());
                obj.put("id", mTradeDetail.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            presenter.rebuy(obj);
        }else{
            try {
                obj.put("token", user.getToken());
                obj.put("orderid", fDetail.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fpresenter.rebuyF(obj);
        }
    }

    @Override
    public void onReGetOrderSuccess(JSONResponse jsonResponse) {
        String data = jsonResponse.getData();
        Gson gson = BaseApplication.gson;
        try {
            JSONObject trade_info = new JSONObject(data).getJSONObject("trade_info");
            // trade_info decides the channel: a "wx_data" key means WeChat, otherwise an
            // "ali_data" key means Alipay. The whole trade_info object is mapped by Gson, and if
            // neither key exists nothing is paid and the screen stays open.
            if (trade_info.has("wx_data")) {
                mWxpay = gson.fromJson(trade_info.toString(), Wxpay.class);
                payByWx();
            } else if (trade_info.has("ali_data")) {
                mAliOrderInfo = gson.fromJson(trade_info.toString(), AliOrderInfo.class);
                payByAli();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReGetOrderFail(String code, String msg) {

    }


    /**
     * Copies each wx_data field into a PayReq and hands it to the WeChat app; the outcome comes
     * back later as a WxPayBackEvent.
     */
    public void onEventMainThread(DoWxPayThreadEvent event) {
        Wxpay wxpay = event.wxpay;
        Wxpay.WxDataBean wxreq = wxpay.getWx_data();
        PayReq req = new PayReq();
        req.appId = wxreq.getAppid();
        req.partnerId = wxreq.getPartnerid();
        req.prepayId = wxreq.getPrepayid();
        req.packageValue = wxreq.getPackageX();
        req.nonceStr = wxreq.getNoncestr();
        req.timeStamp = wxreq.getTimestamp();
        req.sign = wxreq.getSign();
        wxapi.sendReq(req);
    }

    /**
     * The bus runs onEventAsync handlers on a background thread, so the blocking PayTask.pay can
     * wait here. Its status is then posted as a PayEventBack for the main thread. The true
     * argument asks the SDK to show its loading view.
     */
    public void onEventAsync(DoAliPayThreadEvent event) {
        AliOrderInfo aliOrderInfo = event.aliOrderInfo;
        final String orderInfo = aliOrderInfo.getOrderInfo();
        final String payInfo = AliPayUtil.generateOrderInfo(orderInfo);
        PayTask alipay = new PayTask(OrderConfirmActivity.this);
        String result = payInfo == null ? null : alipay.pay(payInfo, true); // unsigned (no key): not sent, a failed payment
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        eventBus.post(new PayEventBack(resultStatus));
    }

    public void onEventMainThread(WxPayBackEvent event) {
        // Any code but ERR_OK, including a user cancel, returns PAY_FAIL.
        if (event.errCode == BaseResp.ErrCode.ERR_OK) {
            KLog.i("TAG", "======>>>>>微信支付成功");
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(PAY_FAIL);
            finish();
        }
    }

    /**
     * Only status "9000" returns RESULT_OK. "8000", shown as still being confirmed, returns
     * PAY_FAIL like any other status, and the activity finishes in every case.
     */
    public void onEventMainThread(PayEventBack event) {
        String resultStatus = event.status;
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(OrderConfirmActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            KLog.i("TAG", "======>>>>>支付宝支付成功");
            setResult(RESULT_OK);
            finish();
        } else {
            if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(OrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
            setResult(PAY_FAIL);
            finish();
        }
    }

    /**
     * Wrapper types let the bus route each payload to its own handler by event class.
     */
    private class DoWxPayThreadEvent {
        Wxpay wxpay;

        public DoWxPayThreadEvent(Wxpay wxpay) {
            this.wxpay = wxpay;
        }
    }

    private class DoAliPayThreadEvent {
        AliOrderInfo aliOrderInfo;

        public DoAliPayThreadEvent(AliOrderInfo aliOrderInfo) {
            this.aliOrderInfo = aliOrderInfo;
        }
    }

    private class PayEventBack {
        String status;

        public PayEventBack(String status) {
            this.status = status;
        }
    }

    /**
     * Same channel choice as onReGetOrderSuccess, applied to a reissued F-coin order.
     */
    @Override
    public void onReGetFOrderSuccess(JSONResponse jsonResponse) {
        String data = jsonResponse.getData();
        Gson gson = BaseApplication.gson;
        try {
            JSONObject trade_info = new JSONObject(data).getJSONObject("trade_info");
            if (trade_info.has("wx_data")) {
                mWxpay = gson.fromJson(trade_info.toString(), Wxpay.class);
                payByWx();
            } else if (trade_info.has("ali_data")) {
                mAliOrderInfo = gson.fromJson(trade_info.toString(), AliOrderInfo.class);
                payByAli();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReGetFOrderFail(String code, String msg) {

    }
}
