/*
 * Lets the logged-in user pick a membership package and a payment type, then places an order and
 * hands the returned trade data to OrderConfirmActivity. The presenter loads the packages, and
 * onGetPackageSuccess builds one radio row per package and preselects PAY_WX. submit requires both
 * a package and a payment type, shows a progress dialog and posts a buy_good request. On success
 * the trade_info object is parsed into Wxpay or AliOrderInfo and the confirm screen is started for
 * a result. A RESULT_OK from that screen is passed back to this activity's caller, and the
 * activity finishes.
 */
package com.cs090.agent.activity.vip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.AliOrderInfo;
import com.cs090.agent.entity.PackageDetail;
import com.cs090.agent.entity.Wxpay;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.project.contract.MyVipBuyContract;
import com.cs090.agent.project.presenter.MyVipBuyPresenterImpl;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.ScreenUtil;
import com.cs090.agent.util.ToastUtil;
import com.google.gson.Gson;
import com.socks.library.KLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyVipActivity extends Activity implements MyVipBuyContract.View {

    /**
     * Request code for the confirm screen; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_GOTO_ORDER_CONFIRM = 12;

    private LinearLayout line_taocan_leixing;
    private RelativeLayout rel_zhifubao, rel_weixin;
    private ImageView img_back, img_check_zhifubao, img_check_weixin;
    private TextView tv_submit;
    private MyVipBuyContract.Presenter presenter;
    /**
     * Holds PAY_ALI or PAY_WX once chosen; it stays null until refreshViewPayType runs, and submit
     * then asks the user to choose a payment type.
     */
    private String mPaytype;
    private final String PAY_ALI = "alipay";
    private final String PAY_WX = "wxpubpay";
    private ProgressDialog mProgressDialog;
    /**
     * Stays null until a package radio button is tapped; submit refuses to order while it is null.
     */
    private PackageDetail selectedpackAge;
    /**
     * Filled in the same order as taocans, so radioButtons[i] always belongs to taocans.get(i).
     */
    private RadioButton[] radioButtons;
    private List<PackageDetail> taocans;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        BaseApplication app = BaseApplication.getInstance();
        // The user is read once here, and its token is sent with every order request.
        user = app.getLoginUser();
        initView();
    }

    private void initView() {
        line_taocan_leixing = (LinearLayout) findViewById(R.id.line_goods);
        rel_zhifubao = (RelativeLayout) findViewById(R.id.rel_zhifubao);
        rel_weixin = (RelativeLayout) findViewById(R.id.rel_weixin);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        img_back = (ImageView) findViewById(R.id.back);
        img_check_zhifubao = (ImageView) findViewById(R.id.img_check1);
        img_check_weixin = (ImageView) findViewById(R.id.img_check2);

        presenter = new MyVipBuyPresenterImpl(this);
        // The package list arrives asynchronously through onGetPackageSuccess or onGetPackageFail.
        presenter.getPackageInfo();
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rel_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshViewPayType(PAY_ALI);
            }
        });

        rel_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshViewPayType(PAY_WX);
            }
        });
    }

    /**
     * Resets both check images to the unselected resource first, so only the chosen row shows the
     * selected one. An unknown paytype leaves both rows unselected and keeps mPaytype unchanged.
     */
    private void refreshViewPayType(String paytype) {
        img_check_zhifubao.setImageResource(R.mipmap.xuanzhong);
        img_check_weixin.setImageResource(R.mipmap.xuanzhong);
        if (PAY_ALI.equals(paytype)) {
            mPaytype = paytype;
            img_check_zhifubao.setImageResource(R.mipmap.xuanzhong_s);
        } else if (PAY_WX.equals(paytype)) {
            mPaytype = paytype;
            img_check_weixin.setImageResource(R.mipmap.xuanzhong_s);
        }
    }

    @Override
    public void onGetPackageSuccess(List<PackageDetail> taocans) {
        // Preselects PAY_WX once packages are loaded, so the user only has to pick a package
        // before submitting.
        refreshViewPayType(PAY_WX);
        int size = taocans.size();
        this.taocans = taocans;
        radioButtons = new RadioButton[size];
        LayoutInflater inflater = LayoutInflater.from(this);
        // Computed once and forced onto every row, overriding whatever height item_package
        // declares.
        int height = ScreenUtil.dip2px(this, 40);
        for (int i = 0; i < size; i++) {
            // Passing the container with attachToRoot false gives the row
            // LinearLayout.LayoutParams, which the cast on the next line depends on, without
            // adding it yet; addView attaches it later.
            View itemView = inflater.inflate(R.layout.item_package, line_taocan_leixing, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.height = height;
            itemView.setLayoutParams(params);

            TextView tv_content = (TextView) itemView.findViewById(R.id.tv_package_content);
            radioButtons[i] = (RadioButton) itemView.findViewById(R.id.radio_btn);
            PackageDetail pd = taocans.get(i);
            // %4s left-pads each count to four characters, so an addnum of "10" appears as "  10"
            // and the counts line up across rows.
            String str_content = String.format("%s：\n%4s次新增，%4s次刷新（每天）,%s个置顶F币",
                    pd.getTitle(), pd.getAddnum(), pd.getRefreshnum(), pd.getFcoin());
            tv_content.setText(str_content);

            line_taocan_leixing.addView(itemView);
            radioButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows are not grouped in a RadioGroup, so checking one button does not clear
                    // the others; refreshTaocan does that.
                    CompoundButton cb = (CompoundButton) v;
                    cb.setChecked(true);
                    refreshTaocan(cb);
                }
            });
        }
    }

    /**
     * Unchecks every button except the tapped one and stores the package at that button's index.
     * For example, tapping the second of three buttons unchecks the first and third and selects
     * taocans.get(1).
     */
    private void refreshTaocan(CompoundButton compoundButton) {
        int length = radioButtons.length;
        for (int i = 0; i < length; i++) {
            if (!radioButtons[i].equals(compoundButton)) {
                radioButtons[i].setChecked(false);
            } else {
                selectedpackAge = taocans.get(i);
            }
        }
    }

    private void submit() {
        if (selectedpackAge == null) {
            Toast.makeText(this, "请选择套餐", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both branches lazily create one progress dialog and reuse it on later submits; each
        // network callback dismisses it.
        if (PAY_ALI.equals(mPaytype)) {
            if (mProgressDialog == null) {
                mProgressDialog = DialogUtil.showProgressDialog(this, "", "正在提交订单", null, null);
            } else {
                mProgressDialog.show();
            }
            doAliPay();
        } else if (PAY_WX.equals(mPaytype)) {
            if (mProgressDialog == null) {
                mProgressDialog = DialogUtil.showProgressDialog(this, "", "正在提交订单", null, null);
            } else {
                mProgressDialog.show();
            }
            doWxPay();
        } else {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPackageFail(String msg, String code) {
        ToastUtil.TextToast(this, msg);
    }

    /**
     * Sends the package id, the payment type and the user's token. A JSONException while building
     * these is only logged, and the request is still posted.
     */
    private void doWxPay() {
        JSONObject params = new JSONObject();
        try {
            params.put("gid", selectedpackAge.getId());
            params.put("paytype", PAY_WX);
            params.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetFactory.getInstance().post("house", "buy_good", params, "MyVipOrderActivity.class", new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.i("TAG", "jsonResponse" + jsonResponse.getData());
                // The dialog is dismissed in every callback path (success, error, cancel), so it
                // never stays on screen after a reply.
                mProgressDialog.dismiss();
                pojiWxPayOrderInfo(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                KLog.i("TAG", "jsonResponse" + code + msg);
                mProgressDialog.dismiss();
                ToastUtil.TextToast(BuyVipActivity.this, msg);
            }

            @Override
            public void onCancle(int requestId) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void doAliPay() {
        JSONObject params = new JSONObject();
        try {
            params.put("gid", selectedpackAge.getId());
            params.put("paytype", PAY_ALI);
            params.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetFactory.getInstance().post("house", "buy_good", params, "MyVipOrderActivity.class", new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.i("TAG", "jsonResponse" + jsonResponse.getData());
                mProgressDialog.dismiss();
                pojiAliOrderInfo(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                KLog.i("TAG", "jsonResponse" + code + msg);
                mProgressDialog.dismiss();
                ToastUtil.TextToast(BuyVipActivity.this, msg);
            }

            @Override
            public void onCancle(int requestId) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void pojiWxPayOrderInfo(JSONResponse jsonResponse) {
        Gson gson = BaseApplication.gson;
        try {
            // Expects the response data to be a JSON object with a trade_info object; if it is
            // not, the JSONException is logged and no confirm screen opens.
            JSONObject trade_info = new JSONObject(jsonResponse.getData()).getJSONObject("trade_info");
            // Gson maps trade_info's fields onto Wxpay, and the result is passed on as an Intent
            // extra.
            Wxpay wxpay = gson.fromJson(trade_info.toString(), Wxpay.class);
            goToOrderConfirm(wxpay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void pojiAliOrderInfo(JSONResponse jsonResponse) {
        try {
            JSONObject alipayTradeInfo = new JSONObject(jsonResponse.getData()).getJSONObject("trade_info");
            Gson gson = BaseApplication.gson;
            AliOrderInfo aliOrderInfo = gson.fromJson(alipayTradeInfo.toString(), AliOrderInfo.class);
            goToOrderConfirm(aliOrderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the PAY_WX path, a parse failure here also tells the user the order failed.
            Toast.makeText(this, "订单错误，请联系客服", Toast.LENGTH_SHORT).show();
        }
    }

    private void goToOrderConfirm(Wxpay wxpay) {
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        // OrderConfirmActivity reads flag, the payment object and whattype from these extras; the
        // payment object goes under "wxpay" here and under "alipay" in the other overload.
        intent.putExtra("flag", OrderConfirmActivity.REQUEST_BUY);
        intent.putExtra("wxpay", wxpay);
        intent.putExtra("whattype", "trade");
        startActivityForResult(intent, REQUEST_GOTO_ORDER_CONFIRM);
    }

    private void goToOrderConfirm(AliOrderInfo aliOrderInfo) {
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("flag", OrderConfirmActivity.REQUEST_BUY);
        intent.putExtra("alipay", aliOrderInfo);
        intent.putExtra("whattype", "trade");
        startActivityForResult(intent, REQUEST_GOTO_ORDER_CONFIRM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful confirmation closes this screen; a cancelled or failed one leaves the
        // user here to retry.
        if (requestCode == REQUEST_GOTO_ORDER_CONFIRM && resultCode == RESULT_OK) {
            KLog.i("TAG", "======>>>>>支付成功");
            // Propagates success to whoever started this activity for a result.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must pair with onPageEnd in onPause under the same page label so page time is counted
        // per visit.
        StatService.onPageStart(this, "会员购买");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "会员购买");
    }
}
