/*
 * Shows a two-page ViewPager whose tabs are drawn by a MagicIndicator CommonNavigator, with
 * ViewPagerHelper keeping the highlighted title and the page in step. The boolean extra "buf"
 * opens the second page first. The class also holds a purchase path: a "buy_good" request to the
 * "house" module with a payment type. The reply's "trade_info" object becomes either a WeChat
 * PayReq or an Alipay order string. The Alipay call blocks, so it runs on a new thread and hands
 * its raw result to mHandler on the main thread, which maps the status to a toast. The logged-in
 * user and the WeChat API object are read once in onCreate and shared by these steps.
 */
package com.cs090.agent.activity.vip;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.alipay.AliPayUtil;
import com.cs090.agent.alipay.PayResult;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.AliOrderInfo;
import com.cs090.agent.entity.Wxpay;
import com.cs090.agent.fragment.MyOrderFragment;
import com.cs090.agent.fragment.VipGouMaiFragment;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.network.NetCallback;
import com.cs090.agent.network.NetFactory;
import com.google.gson.Gson;
import com.socks.library.KLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVipOrderActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private MagicIndicator tabs;
    private ImageView img_back;
    private BaseApplication app;
    private User user;
    private IWXAPI wxapi;
    private ArrayList<String> mTitleDataList;
    private TextView tv_setting;

    /**
     * Read from the "buf" intent extra, default false. When true, initView selects index 1 in the
     * indicator, the navigator and the pager, so the screen opens on the second tab.
     */
    private boolean buf;

    /**
     * Message codes for mHandler: 1 carries the Alipay result string from the pay thread, and 2
     * carries text shown after the "检查结果为：" prefix.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_order);
        // The user and the WeChat API are fetched only here, and the payment methods read these
        // fields later, so a login change while this screen is open is not seen.
        app = BaseApplication.getInstance();
        user = app.getLoginUser();
        wxapi = BaseApplication.getInstance().getIWXAPI();
        buf = getIntent().getBooleanExtra("buf", false);
        initView();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.back);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabs = (MagicIndicator) findViewById(R.id.tabs);
        tv_setting = (TextView) findViewById(R.id.tv_setting);

        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        // These titles must match MyPagerAdapter.TITLES in count and order, because
        // ViewPagerHelper ties page index n to title index n; an extra title here would be a tab
        // with no page behind it.
        mTitleDataList = new ArrayList<>();
        mTitleDataList.add("端口套餐订单");
        mTitleDataList.add("购买F币");

        final CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles across the full width instead of sizing each tab to
        // its text.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while the list is null, so the navigator would draw no titles rather
                // than throw.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.BLACK);
                colorTransitionPagerTitleView.setTextSize(18);
                // Titles shift from black toward this orange as the pager scrolls onto their page,
                // the same color as the indicator line below.
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#FE6A12"));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                // index is final, so each title's listener keeps its own page number: clicking the
                // second title calls setCurrentItem(1).
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT makes the line as wide as the title text rather than the whole
                // tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#FE6A12"));
                // When buf is set, the line is placed at page 1 as soon as it is created, so it
                // does not first appear under the first title.
                if(buf){
                    indicator.onPageSelected(1);
                }
                return indicator;
            }
        });

        tabs.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabs, viewPager);
        // With buf true, the navigator and the pager both move to index 1 after binding, so the
        // bound tabs keep following later swipes from that start.
        if(buf){
            commonNavigator.onPageSelected(1);
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for a
     * position, so each page is built once and then reused while the activity lives.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"端口套餐订单", "购买F币"};
        private FragmentManager fragmentManager;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            // Position 0 gets a VipGouMaiFragment and every other position a MyOrderFragment; with
            // getCount returning 2 that means one of each.
            if(position == 0){
                f = VipGouMaiFragment.newInstance("","");
            }else{
                f = MyOrderFragment.newInstance("","");
            }
            return f;
        }

    }

    /**
     * Asks the server for a new order for good id "1", paid with "wxpubpay". The reply goes to
     * doWxpay, errors are only logged and a cancel is ignored, so the user sees no message when
     * the request fails.
     */
    private void payByWeixin() {
        JSONObject params = new JSONObject();
        // A JSONException from put is caught and logged, and the request is still posted with the
        // fields added so far.
        try {
            params.put("gid","1");
            params.put("paytype","wxpubpay");
            // user comes from getLoginUser() in onCreate; if it is null, this line throws before the
            // request is sent.
            params.put("token",user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetFactory.getInstance().post("house", "buy_good", params, "MyVipOrderActivity.class", new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.i("TAG","jsonResponse"+jsonResponse.getData());
                doWxpay(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                KLog.i("TAG","jsonResponse"+code+msg);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }

    /**
     * Expects getData() to be a JSON object holding "trade_info". Gson maps that object onto
     * Wxpay, and its wx_data fields are copied one to one into a PayReq, which sendReq hands to
     * the WeChat app. A missing "trade_info" raises JSONException, which is only logged, so
     * nothing is sent.
     */
    private void doWxpay(JSONResponse jsonResponse) {

        Gson gson = new Gson();
        try {
            JSONObject trade_info = new JSONObject(jsonResponse.getData()).getJSONObject("trade_info");
            Wxpay wxpay = gson.fromJson(trade_info.toString(), Wxpay.class);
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same request as payByWeixin but with paytype "alipay"; the reply goes to doPay.
     */
    private void payByAli() {
        JSONObject params = new JSONObject();
        try {
            params.put("gid","1");
            params.put("paytype","alipay");
            params.put("token",user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetFactory.getInstance().post("house", "buy_good", params, "MyVipOrderActivity.class", new NetCallback() {
            @Override
            public void onSuccess(JSONResponse jsonResponse, int requestId) {
                KLog.i("TAG","jsonResponse"+jsonResponse.getData());
                doPay(jsonResponse);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                KLog.i("TAG","jsonResponse"+code+msg);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }

    private void doPay(JSONResponse jsonResponse) {
        try {
            // AliOrderInfo.getOrderInfo supplies the order text, which
            // AliPayUtil.generateOrderInfo turns into the string handed to PayTask.
            JSONObject alipayTradeInfo = new JSONObject(jsonResponse.getData()).getJSONObject("trade_info");
            Gson gson = new Gson();
            AliOrderInfo aliOrderInfo = gson.fromJson(alipayTradeInfo.toString(), AliOrderInfo.class);
            String orderInfo = aliOrderInfo.getOrderInfo();
            KLog.d("TAG", "AliOrderInfo" + orderInfo);

            final String payInfo = AliPayUtil.generateOrderInfo(orderInfo);
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The
            // result string travels back in a Message with what = SDK_PAY_FLAG, because mHandler
            // shows its toasts on the main thread.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(MyVipOrderActivity.this);
                    String result = alipay.pay(payInfo,false);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so it binds to that
     * thread's Looper and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw result into a status and a result text; only the
                    // status picks the toast.
                    PayResult payResult = new PayResult((String) msg.obj);
                    final String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    com.socks.library.KLog.d("PayResult", "resultStatus" + resultStatus);
                    com.socks.library.KLog.d("PayResult", "resultInfo" + resultInfo);
                    // Worked through: "9000" shows payment success, "8000" shows that the result
                    // is still being confirmed, and any other status, null included, shows payment
                    // failed.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MyVipOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(MyVipOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MyVipOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(MyVipOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
}
