/*
 * Lets the user pick one of nine fixed F-coin packages in a grid, choose Alipay or WeChat Pay, and
 * submit an order. On view creation it also requests the esfConfig settings to list the discount
 * tiers and read the coin price. Submitting posts the chosen amount, pay type and token to
 * "buy_esftop", parses the response's trade_info into an AliOrderInfo or Wxpay, and starts
 * OrderConfirmActivity for a result. A RESULT_OK from that screen finishes the host
 * MyVipOrderActivity with RESULT_OK. The selected package index, the pay type and the single
 * progress dialog are fields shared by the click handlers, submit and the network callbacks.
 */
package com.cs090.agent.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.vip.MyVipOrderActivity;
import com.cs090.agent.activity.vip.OrderConfirmActivity;
import com.cs090.agent.commom.NoScrollGridView;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.AliOrderInfo;
import com.cs090.agent.entity.Discount;
import com.cs090.agent.entity.Wxpay;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.GsonUtil;
import com.cs090.agent.util.ScreenUtil;
import com.cs090.agent.util.ToastUtil;
import com.google.gson.Gson;
import com.socks.library.KLog;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买F币Fragment
 */
public class MyOrderFragment extends BaseFragment {

    /**
     * Request code that matches the confirmation screen's result in onActivityResult.
     */
    private static final int REQUEST_GOTO_ORDER_CONFIRM = 12;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * 可选的F币数量
     */
    private String[] mItems;
    private int number;
    private String mParam1;
    private String mParam2;
    private NoScrollGridView gview;
    private double discount;
    /**
     * These strings are both the pay type sent to the server and the keys compared in
     * refreshViewPayType and submit.
     */
    private final String PAY_ALI = "alipay";
    private final String PAY_WX = "wxpubpay";
    private OnFragmentInteractionListener mListener;

    private User user;
    private String mPaytype;
    private ProgressDialog mProgressDialog;
    private RelativeLayout rel_zhifubao;
    private RelativeLayout rel_weixin;
    private ImageView img_check_zhifubao;
    private ImageView img_check_weixin;
    private TextView tv_submit;
    /**
     * Starts at 1 and is replaced by the fcoinPrice value when the esfConfig response parses.
     */
    private double fcoinPrice = 1;

    /**
     * Stores both strings in the arguments bundle, and onCreate copies them back into mParam1 and
     * mParam2.
     */
    public static MyOrderFragment newInstance(String param1, String param2) {

        KLog.i("TAG", "MyOrderFragment-------------newInstance");
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private LinearLayout line_taocan_leixing;
    private TextView tv_unitprice;

    private EditText ed_number;
    private TextView tv_youhui;
    private TextView tv_number;
    private List<Discount> discounts;


    /**
     * Parallel arrays indexed like discounts: tier i covers mins[i] to maxs[i] coins at discount
     * value diss[i]. They are filled only after the esfConfig response arrives.
     */
    private int[] diss;
    private int[] maxs;
    private int[] mins;

    public MyOrderFragment() {
        // Required empty public constructor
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

        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        BaseApplication app = BaseApplication.getInstance();
        // The login user is read here, before achievePrice runs, because every request below sends
        // user.getToken().
        user = app.getLoginUser();
        gview = (NoScrollGridView) view.findViewById(R.id.gview);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two separate selectorPosition fields change here: the adapter's copy drives the
                // highlight, and the fragment's copy (the unqualified name) is what submit checks
                // and indexes mItems with.
                gadapter.changeState(position);
                selectorPosition = position;
            }
        });
        // gadapter is created by its field initializer when the fragment is constructed, so it
        // already exists when it is set here.
        gview.setAdapter(gadapter);
        rel_zhifubao = (RelativeLayout) view.findViewById(R.id.rel_zhifubao);
        rel_weixin = (RelativeLayout) view.findViewById(R.id.rel_weixin);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        line_taocan_leixing = (LinearLayout) view.findViewById(R.id.line_goods);
        img_check_zhifubao = (ImageView) view.findViewById(R.id.img_check1);
        img_check_weixin = (ImageView) view.findViewById(R.id.img_check2);
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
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
        // Runs on every view creation, so the discount list is rebuilt each time the view is
        // created.
        achievePrice();

        return view;
    }

    /**
     * Posts the token to the "esfConfig" endpoint. On success it renders one row per discount rule
     * into line_taocan_leixing and converts each rule's text fields into the mins, maxs and diss
     * arrays.
     */
    private void achievePrice() {
        JSONObject params = new JSONObject();
        try {
            params.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetFactory.getInstance().post("house", "esfConfig", params, "MyOrderFrag.class", new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.i("TAG", "jsonResponse" + jsonResponse.getData());
                try {
                    JSONObject jsonobj = new JSONObject(jsonResponse.getData());

                    // Rules are read from data.config.discountRule; a missing key throws
                    // JSONException, which is caught and logged.
                    JSONArray array = jsonobj.getJSONObject("data").getJSONObject("config").getJSONArray("discountRule");
                    // The price arrives as a string, is parsed as a Float, and is widened to
                    // double.
                    fcoinPrice = Float.valueOf(jsonobj.getJSONObject("data").getJSONObject("config").getString("fcoinPrice"));
                    DecimalFormat fnum = new DecimalFormat("##0.00");
                    fnum.format(fcoinPrice);

                    discounts = GsonUtil.stringToArray(array.toString(), Discount[].class);

                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    for (int i = 0; i < discounts.size(); i++) {
                        // Inflating against the parent with attachToRoot false gives the row
                        // LinearLayout params, so the cast and the fixed 28dp height work before
                        // addView.
                        View itemView = inflater.inflate(R.layout.itemdiscount, line_taocan_leixing, false);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                        params.height = ScreenUtil.dip2px(getActivity(), 28);
                        itemView.setLayoutParams(params);
                        TextView tv_discount = (TextView) itemView.findViewById(R.id.tv_discount);
                        // A discount of "10" is shown as no discount. For example, min "1", max
                        // "100" and discount "9" produce "购买1-100个-----------9折优惠".
                        if (discounts.get(i).getDiscount().equals("10")) {
                            tv_discount.setText("购买" + discounts.get(i).getMin() + "-" + discounts.get(i).getMax() + "个-----------无折扣");
                        } else {
                            tv_discount.setText("购买" + discounts.get(i).getMin() + "-" + discounts.get(i).getMax() + "个-----------" + discounts.get(i).getDiscount() + "折优惠");
                        }
                        line_taocan_leixing.addView(itemView);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each rule's min, max and discount must be integer text, or Integer.parseInt
                // throws NumberFormatException.
                maxs = new int[discounts.size()];
                mins = new int[discounts.size()];
                diss = new int[discounts.size()];
                for (int i = 0; i < discounts.size(); i++) {
                    mins[i] = Integer.parseInt(discounts.get(i).getMin());
                    maxs[i] = Integer.parseInt(discounts.get(i).getMax());
                    diss[i] = Integer.parseInt(discounts.get(i).getDiscount());
                }
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                KLog.i("TAG", "jsonResponse" + code + msg);
            }

            @Override
            public void onCancle(int requestId) {
                mProgressDialog.dismiss();

            }
        });
    }

    /**
     * Both check icons are reset to the unselected image first, so at most one shows as selected.
     * An unknown pay type leaves both unselected and mPaytype unchanged.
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

    /**
     * -1 means no package has been picked yet; submit refuses to proceed in that case.
     */
    int selectorPosition = -1;
    HomeAdapter gadapter = new HomeAdapter();

    /**
     * A missing package is reported before a missing pay method. The progress dialog is created on
     * first use and reshown afterwards, and each network callback dismisses it.
     */
    private void submit() {
        if (selectorPosition == -1) {
            Toast.makeText(getActivity(), "请选择F币数量", Toast.LENGTH_SHORT).show();
        } else if (PAY_ALI.equals(mPaytype)) {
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
     * 微信支付购买F币*
     */
    private void doWxPay() {
        // Only the package amount, the pay type and the token are sent; the displayed price from
        // moneys is not. For example, position 2 sends num "300".
        JSONObject params = new JSONObject();
        try {
            params.put("num", mItems[selectorPosition]);
            params.put("paytype", PAY_WX);
            params.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetFactory.getInstance().post("house", "buy_esftop", params, "MyVipOrderActivity.class", new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.i("TAG", "jsonResponse" + jsonResponse.getData());
                // The dialog is dismissed before parsing, so it closes even when the response
                // turns out to be malformed.
                mProgressDialog.dismiss();
                pojiWxPayOrderInfo(jsonResponse);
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

    @Override
    public void onResume() {
        super.onResume();
        //用于统计每个页面用户的运行时间
        StatService.onPageStart(getActivity(), "会员购买");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart for the two calls to pair up.
        StatService.onPageEnd(getActivity(), "会员购买");
    }

    /**
     * 支付宝充值*
     */
    private void doAliPay() {
        // Same request as doWxPay except for the pay type and the response parser.
        JSONObject params = new JSONObject();
        try {
            params.put("num", mItems[selectorPosition]);
            params.put("paytype", PAY_ALI);
            params.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetFactory.getInstance().post("house", "buy_esftop", params, "MyVipOrderActivity.class", new NetCallback() {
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

    /**
     * Turns the response's trade_info object into a Wxpay and opens the confirmation screen; a
     * JSON error is toasted as on the Alipay path.
     */
    private void pojiWxPayOrderInfo(JSONResponse jsonResponse) {
        Gson gson = BaseApplication.gson;
        try {
            JSONObject trade_info = new JSONObject(jsonResponse.getData()).getJSONObject("trade_info");
            Wxpay wxpay = gson.fromJson(trade_info.toString(), Wxpay.class);
            goToOrderConfirm(wxpay);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "订单错误，请联系客服", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 支付宝处理返回*
     */
    private void pojiAliOrderInfo(JSONResponse jsonResponse) {
        // The trade_info object is mapped by Gson onto AliOrderInfo. A missing or non-object
        // trade_info raises JSONException, which shows the order-error toast.
        try {
            JSONObject alipayTradeInfo = new JSONObject(jsonResponse.getData()).getJSONObject("trade_info");
            Gson gson = BaseApplication.gson;
            AliOrderInfo aliOrderInfo = gson.fromJson(alipayTradeInfo.toString(), AliOrderInfo.class);
            goToOrderConfirm(aliOrderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "订单错误，请联系客服", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both overloads send flag REQUEST_BUY and whattype "fcoin" and differ only in the extra key:
     * "wxpay" here, "alipay" below. Starting the activity from the fragment routes the result back
     * to this fragment's onActivityResult.
     */
    private void goToOrderConfirm(Wxpay wxpay) {
        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        intent.putExtra("flag", OrderConfirmActivity.REQUEST_BUY);
        intent.putExtra("wxpay", wxpay);
        intent.putExtra("whattype", "fcoin");
        startActivityForResult(intent, REQUEST_GOTO_ORDER_CONFIRM);
    }

    private void goToOrderConfirm(AliOrderInfo aliOrderInfo) {
        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        intent.putExtra("flag", OrderConfirmActivity.REQUEST_BUY);
        intent.putExtra("alipay", aliOrderInfo);
        intent.putExtra("whattype", "fcoin");
        startActivityForResult(intent, REQUEST_GOTO_ORDER_CONFIRM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code acts. The cast requires the host to be
        // MyVipOrderActivity, which is then finished with RESULT_OK.
        if (requestCode == REQUEST_GOTO_ORDER_CONFIRM && resultCode == Activity.RESULT_OK) {
            KLog.i("TAG", "======>>>>>支付成功");
            MyVipOrderActivity my = (MyVipOrderActivity) getActivity();
            my.setResult(Activity.RESULT_OK);
            my.finish();
        }
    }


    private String[] moneys;

    /**
     * Grid adapter over the fixed mItems and moneys arrays, which must stay the same length and in
     * the same order. Its private selectorPosition controls which cell is highlighted.
     */
    class HomeAdapter extends BaseAdapter {
        private int selectorPosition = -1;

        @Override
        public int getCount() {
            return mItems.length;
        }

        public void changeState(int pos) {
            // notifyDataSetChanged makes the grid call getView again, so the highlight moves to
            // the new cell.
            selectorPosition = pos;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, so each cell's look is set entirely from
            // selectorPosition and the two arrays.
            View view = View.inflate(getActivity(), R.layout.fbtaocanview, null);
            TextView fbnum = (TextView) view.findViewById(R.id.fbnum);
            TextView fbmoney = (TextView) view.findViewById(R.id.fbmoney);
            ImageView iconfb = (ImageView) view.findViewById(R.id.iconfb);
            LinearLayout fbitem = (LinearLayout) view.findViewById(R.id.fbitem);
            if (selectorPosition == position) {
                fbitem.setBackgroundResource(R.drawable.selectfb);
                iconfb.setVisibility(View.VISIBLE);
            } else {
                fbitem.setBackgroundResource(R.drawable.unselectfb);
                iconfb.setVisibility(View.GONE);
            }
            fbnum.setText(mItems[position] + "个");
            // For position 1 the cell shows "100个" and "售价:80.00元".
            fbmoney.setText("售价:" + moneys[position] + "元");
            return view;
        }
    }


    {
        // The instance initializer runs during construction, before any lifecycle callback, so the
        // arrays exist before the adapter is queried. Index i of mItems pairs with index i of
        // moneys.
        mItems = new String[]{"25", "100", "300", "500", "1000", "2000", "3000", "5000", "10000"};
        moneys = new String[]{"25.00", "80.00", "240.00", "350.00", "600.00", "1000.00", "1500.00", "2500.00", "5000.00"};
    }


    public void onButtonPressed(Uri uri) {
        // The call is forwarded only if a listener has been assigned.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops onButtonPressed from reaching anything after the fragment is
        // detached.
        mListener = null;
    }

    /**
     * Callback for whoever handles the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
