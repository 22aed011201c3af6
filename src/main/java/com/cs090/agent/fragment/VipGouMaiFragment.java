/*
 * Lets the logged-in user choose a package and a payment method, places the order, and opens a
 * confirmation screen. onCreateView creates a MyVipBuyPresenterImpl and asks for packages;
 * onGetPackageSuccess then adds one radio row per package and preselects wxpubpay. The chosen
 * package and payment type sit in selectedpackAge and mPaytype, which submit checks before posting
 * a "buy_good" request through NetFactory with a shared progress dialog. On success the
 * "trade_info" object is mapped into Wxpay or AliOrderInfo and OrderConfirmActivity is started for
 * a result. RESULT_OK finishes the host MyVipOrderActivity with RESULT_OK.
 */
package com.cs090.agent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cs090.agent.activity.vip.MyVipOrderActivity;
import com.cs090.agent.activity.vip.OrderConfirmActivity;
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

/**
 * Use the {@link VipGouMaiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VipGouMaiFragment extends BaseFragment implements MyVipBuyContract.View {
    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for OrderConfirmActivity; onActivityResult only acts when this code comes back.
     */
    private static final int REQUEST_GOTO_ORDER_CONFIRM = 12;

    private String mParam1;
    private String mParam2;

    private OnGetPackAgeInfoBack mListener;
    /**
     * Logged-in user captured in onCreateView; both payment requests send its token.
     */
    private User user;
    private LinearLayout line_taocan_leixing;
    private RelativeLayout rel_zhifubao;
    private RelativeLayout rel_weixin;
    private TextView tv_submit;
    private ImageView img_back;
    private ImageView img_check_zhifubao;
    private ImageView img_check_weixin;
    /**
     * One button per package, in the same order as taocans; refreshTaocan relies on index i
     * matching taocans.get(i).
     */
    private RadioButton[] radioButtons;
    /**
     * Created on the first submit and reused by later ones; every network callback dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Values sent as the "paytype" request field; they also select the branch in submit.
     */
    private final String PAY_ALI = "alipay";
    private final String PAY_WX = "wxpubpay";
    /**
     * Stays null until a package radio is clicked, and submit refuses to order until it is set.
     */
    private PackageDetail selectedpackAge;
    /**
     * Set only through refreshViewPayType. It is null until packages load, because
     * onGetPackageSuccess then preselects PAY_WX.
     */
    private String mPaytype;
    private MyVipOrderActivity parentActivity;
    private List<PackageDetail> taocans;

    private MyVipBuyContract.Presenter presenter;

    public VipGouMaiFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VipGouMaiFragment.
     */
    public static VipGouMaiFragment newInstance(String param1, String param2) {
        VipGouMaiFragment fragment = new VipGouMaiFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        KLog.i("TAG", "VipGouMaiFragment-------------newInstance");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vip_gou_mai, container, false);
        BaseApplication app = BaseApplication.getInstance();
        user = app.getLoginUser();
        line_taocan_leixing = (LinearLayout) view.findViewById(R.id.line_goods);

        rel_zhifubao = (RelativeLayout) view.findViewById(R.id.rel_zhifubao);
        rel_weixin = (RelativeLayout) view.findViewById(R.id.rel_weixin);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        img_check_zhifubao = (ImageView) view.findViewById(R.id.img_check1);
        img_check_weixin = (ImageView) view.findViewById(R.id.img_check2);
        // The presenter reports back through onGetPackageSuccess or onGetPackageFail on this
        // fragment.
        presenter = new MyVipBuyPresenterImpl(this);
        presenter.getPackageInfo();

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        rel_zhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshViewPayType(PAY_ALI);
            }
        });
        rel_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshViewPayType(PAY_WX);
            }
        });
        return view;
    }

    /**
     * Resets both check icons to unselected, then marks the matching one. An unknown value leaves
     * both unselected and keeps the previous mPaytype.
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

    private void submit() {
        // Checks run in order: package first, then payment type. With no package chosen the user
        // sees "请选择套餐" whatever payment is selected.
        if (selectedpackAge == null) {
            Toast.makeText(getActivity(), "请选择套餐", Toast.LENGTH_SHORT).show();
        } else if (PAY_ALI.equals(mPaytype)) {
            // The first submit creates the dialog through DialogUtil; later submits call show() on
            // the same instance.
            if (mProgressDialog == null) {
                mProgressDialog = DialogUtil.showProgressDialog(getActivity(), "", "正在提交订单", null, null);
            } else {
                mProgressDialog.show();
            }
            doAliPay();
        } else if (PAY_WX.equals(mPaytype)) {
            if (mProgressDialog == null) {
                mProgressDialog = DialogUtil.showProgressDialog(getActivity(), "", "正在提交订单", null, null);
            } else {
                mProgressDialog.show();
            }

            doWxPay();
        } else {
            Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends gid, paytype and token. A JSONException while filling the params is only printed, and
     * the request is still posted with whatever fields were added.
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
                // The dialog is dismissed before parsing, so it closes even when parsing fails.
                mProgressDialog.dismiss();
                pojiWxPayOrderInfo(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                KLog.i("TAG", "jsonResponse" + code + msg);
                mProgressDialog.dismiss();
                // onError shows the server's message; onCancle below only closes the dialog.
                ToastUtil.TextToast(getActivity(), msg);
            }

            @Override
            public void onCancle(int requestId) {
                mProgressDialog.dismiss();

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported in pairs from onResume and onPause under the same page
        // name.
        StatService.onPageStart(getActivity(), "会员购买");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "会员购买");
    }

    /**
     * Same request as doWxPay except paytype "alipay"; the response is parsed into AliOrderInfo.
     */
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
                ToastUtil.TextToast(getActivity(), msg);
            }

            @Override
            public void onCancle(int requestId) {
                mProgressDialog.dismiss();

            }
        });
    }

    private void pojiWxPayOrderInfo(JSONResponse jsonResponse) {
        Gson gson = BaseApplication.gson;
        JSONObject trade_info;
        try {
            // The server data must hold a "trade_info" object; without it no confirm screen opens
            // and the user is told the order failed.
            trade_info = new JSONObject(jsonResponse.getData())
                    .getJSONObject("trade_info");
            // Gson maps the trade_info fields into Wxpay, which then goes to the confirm screen.
            Wxpay wxpay = gson.fromJson(trade_info.toString(), Wxpay.class);
            goToOrderConfirm(wxpay);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "订单错误，请联系客服", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors pojiWxPayOrderInfo. A missing "trade_info" or malformed data raises JSONException,
     * and the user sees "订单错误，请联系客服".
     */
    private void pojiAliOrderInfo(JSONResponse jsonResponse) {
        JSONObject alipayTradeInfo = null;
        try {
            alipayTradeInfo = new JSONObject(jsonResponse.getData())
                    .getJSONObject("trade_info");
            Gson gson = BaseApplication.gson;
            AliOrderInfo aliOrderInfo = gson.fromJson(alipayTradeInfo.toString(), AliOrderInfo.class);
            goToOrderConfirm(aliOrderInfo);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "订单错误，请联系客服", Toast.LENGTH_SHORT).show();
        }
    }

    private void goToOrderConfirm(Wxpay wxpay) {

        // The two overloads differ only in the extra key, "wxpay" or "alipay". Both pass flag
        // REQUEST_BUY and whattype "trade", and both wait for a result.
        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        intent.putExtra("flag", OrderConfirmActivity.REQUEST_BUY);
        intent.putExtra("wxpay", wxpay);
        intent.putExtra("whattype", "trade");
        startActivityForResult(intent, REQUEST_GOTO_ORDER_CONFIRM);
    }

    private void goToOrderConfirm(AliOrderInfo aliOrderInfo) {
        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        intent.putExtra("flag", OrderConfirmActivity.REQUEST_BUY);
        intent.putExtra("alipay", aliOrderInfo);
        intent.putExtra("whattype", "trade");
        startActivityForResult(intent, REQUEST_GOTO_ORDER_CONFIRM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves this screen open so they can try
        // again.
        if (requestCode == REQUEST_GOTO_ORDER_CONFIRM && resultCode == Activity.RESULT_OK) {

            KLog.i("TAG", "======>>>>>支付成功");
            // Finishing the host with RESULT_OK passes the success back to whatever started
            // MyVipOrderActivity.
            MyVipOrderActivity my = (MyVipOrderActivity) getActivity();
            my.setResult(Activity.RESULT_OK);
            my.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if another activity hosts this fragment.
        parentActivity = (MyVipOrderActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onGetPackageSuccess(List<PackageDetail> taocans) {
        // Preselects WeChat payment each time packages arrive.
        refreshViewPayType(PAY_WX);
        int size = taocans.size();
        this.taocans = taocans;
        radioButtons = new RadioButton[size];
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // 40dp converted to pixels; at density 3 that is 120px per row.
        int height = ScreenUtil.dip2px(getActivity(), 40f);
        for (int i = 0; i < size; i++) {
            // Inflating with the parent but attachToRoot false gives the row
            // LinearLayout.LayoutParams that can be edited before addView attaches it.
            View itemView = inflater.inflate(R.layout.item_package, line_taocan_leixing, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            params.height = height;
            itemView.setLayoutParams(params);
            TextView tv_content = (TextView) itemView.findViewById(R.id.tv_package_content);
            radioButtons[i] = (RadioButton) itemView.findViewById(R.id.radio_btn);
            PackageDetail pd = taocans.get(i);
            // %4s left-pads addnum and refreshnum to four characters so the rows line up. For
            // example, addnum "5" appears as "   5次新增".
            String str_content = String.format("%s：\n%4s次新增,%4s次刷新（每天）,%s个置顶F币",
                    pd.getTitle(), pd.getAddnum(), pd.getRefreshnum(), pd.getFcoin());

            tv_content.setText(str_content);
            line_taocan_leixing.addView(itemView);
            // Each row is inflated separately, so the buttons share no group. The click forces the
            // button checked, and refreshTaocan clears the others.
            radioButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompoundButton cb = (CompoundButton) view;
                    cb.setChecked(true);
                    refreshTaocan(cb);
                }
            });
        }

    }

    // Only one package can be selected at a time; the clicked one becomes the selection.
    private void refreshTaocan(CompoundButton compoundButton) {
        int length = radioButtons.length;
        for (int i = 0; i < length; i++) {
            // Each button is compared with the clicked one; the match's index selects the package
            // from taocans, and every other button is unchecked.
            if (!radioButtons[i].equals(compoundButton)) {
                radioButtons[i].setChecked(false);
            } else {
                selectedpackAge = taocans.get(i);
            }
        }
    }

    @Override
    public void onGetPackageFail(String msg, String code) {

    }

    public interface OnGetPackAgeInfoBack {
        void onGetPackAgeSuccess();
    }
}
