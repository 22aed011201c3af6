/*
 * Shows the logged-in agent's shop dashboard: a profile header, VIP status, counts of sale and
 * rental listings, and one row per sub-account. onCreate reads the login user and builds both
 * presenters. It then binds views and listeners, and initData shows a progress dialog and sends
 * one token-only request to each presenter. The statistics callback fills the eight count buttons,
 * the quota lines and the customer total, and rebuilds the sub-account rows; the sub-account
 * callback only parses and logs employee data. Buttons open a web view or other activities, and
 * results from the settings and customer screens trigger a partial or full refresh.
 */
package com.cs090.agent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.customer.CustomerListActivity;
import com.cs090.agent.activity.vip.BuyVipActivity;
import com.cs090.agent.activity.vip.MyTradeOrderActivity;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.Day7;
import com.cs090.agent.entity.EmployeeInfo;
import com.cs090.agent.entity.HouserentInfo;
import com.cs090.agent.entity.HouserentInfoRoot;
import com.cs090.agent.entity.SimpleEmployeeInfo;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.GetSubAccountDataContract;
import com.cs090.agent.project.contract.MyShopContract;
import com.cs090.agent.project.presenter.GetSubAccountDataPresenterImpl;
import com.cs090.agent.project.presenter.MyShopPresenterImpl;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopActivity extends UIActivity implements View.OnClickListener, MyShopContract.View, GetSubAccountDataContract.View {

    /**
     * Sends the statistics request; its results come back through onGetTongjiDataSuccess or
     * onGetTongjiDataFail.
     */
    private MyShopContract.Presenter myShopPresenterImpl;
    /**
     * Sends the sub-account request; its results come back through onGetSubAccountInofSuccess or
     * onGetSubAccountInofFail.
     */
    private GetSubAccountDataContract.Presenter mGetSubAccountDataContractPresenter;
    /**
     * Container the per-sub-account rows are added to and removed from by setupview.
     */
    private LinearLayout root;

    private ImageLoader imageLoader;
    private ImageView headImg;
    private TextView username;
    private TextView usercompany;
    private TextView tel;
    private TextView linkman;
    private TextView setting;

    /**
     * btn1 to btn4 show sale counts and btn5 to btn8 show rental counts; bottombtn shows the
     * customer total and opens the customer list.
     */
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, bottombtn;
    private ImageView btn_back;
    private User user;
    /**
     * Rows added by the last setupview call, kept so the next call removes exactly those from root
     * and leaves the rest of the layout alone.
     */
    private List<View> views;
    private TextView tv_onsale;
    private TextView tv_onrent;
    private ImageView iv_vipIcon;
    private TextView tv_validTime;
    private TextView tv_buyVip;
    private TextView tv_myorder;

    /**
     * METHOD[0] supplies the action parameter for sale-list links built in jumpMethod.
     */
    private static String[] METHOD = {"2sf", "houserent"};
    /**
     * Request code for the settings screen; onActivityResult matches it to refresh the header.
     */
    private final int UPDATE = 11;
    private int[] ids;
    /**
     * Sub-account entries from the last statistics response, set to an empty list rather than null
     * when none came back; row click listeners index into it.
     */
    private List<HouserentInfoRoot> subs;

    /**
     * Created on the first initData call and reused on later reloads.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop);
        // Cached here and replaced only when settings return RESULT_OK; the jump methods read the
        // login user again instead of using this field.
        user = BaseApplication.getInstance().getLoginUser();
        imageLoader = BaseApplication.getInstance().getImageLoader();
        myShopPresenterImpl = new MyShopPresenterImpl(this);
        mGetSubAccountDataContractPresenter = new GetSubAccountDataPresenterImpl(this);
        ids = new int[]{R.id.tv1,
                R.id.tv2,
                R.id.tv3,
                R.id.tv4,};
        // initView must run before setUpListenner, which attaches to the views it finds, and both
        // before initData so the callbacks find the buttons bound.
        initView();
        setUpListenner();
        initData();
        basetitle = "我的商铺";
    }

    //商铺页面布局初始化
    private void initView() {
        btn_back = (ImageView) this.findViewById(R.id.back);
        setting = (TextView) this.findViewById(R.id.setting);
        headImg = (ImageView) this.findViewById(R.id.imageView1);
        username = (TextView) this.findViewById(R.id.user_name);
        usercompany = (TextView) this.findViewById(R.id.user_company);
        root = (LinearLayout) this.findViewById(R.id.root);
        btn1 = (Button) this.findViewById(R.id.btn1);
        btn2 = (Button) this.findViewById(R.id.btn2);
        btn3 = (Button) this.findViewById(R.id.btn3);
        btn4 = (Button) this.findViewById(R.id.btn4);
        btn5 = (Button) this.findViewById(R.id.btn5);
        btn6 = (Button) this.findViewById(R.id.btn6);
        btn7 = (Button) this.findViewById(R.id.btn7);
        btn8 = (Button) this.findViewById(R.id.btn8);
        bottombtn = (Button) this.findViewById(R.id.customnum);
        tv_onsale = (TextView) this.findViewById(R.id.onsalenum);
        tv_onrent = (TextView) this.findViewById(R.id.onrentnum);
        // initView reads user directly. It must run after user is loaded in onCreate, and it
        // assumes getLoginUser did not return null.
        username.setText(user.getUname());
        usercompany.setText(user.getCompany());
        imageLoader.displayImage(user.getFace(), headImg, BaseApplication.getInstance().getHeadImageOptions());
        iv_vipIcon = (ImageView) this.findViewById(R.id.iv_vipicon);
        tv_validTime = (TextView) this.findViewById(R.id.tv_validtime);
        tv_buyVip = (TextView) this.findViewById(R.id.tv_buyvip);
        tv_myorder = (TextView) this.findViewById(R.id.tv_myorder);

        //设置vip图标和会员有效期
        if (user.getIsvip() == 1) {
            iv_vipIcon.setImageResource(R.mipmap.icon_vip);
            String timeStr = user.get_endtime();
            tv_validTime.setText("会员有效期：" + timeStr);
        } else {
            iv_vipIcon.setImageResource(R.mipmap.icon_nvip);
            tv_validTime.setVisibility(View.INVISIBLE);
        }
        iv_vipIcon.setVisibility(View.VISIBLE);
    }

    //初始化数据
    private void initData() {
        // The first call creates the dialog through DialogUtil; later calls, such as after the
        // customer list returns, show the same instance again.
        if (progressDialog == null) {
            progressDialog = DialogUtil.showProgressDialog(this, "", getString(R.string.loading), null, "");
        } else {
            progressDialog.show();
        }

        requestTongjiData();
    }

    //点击事件监听器
    private void setUpListenner() {
        bottombtn.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        setting.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        tv_buyVip.setOnClickListener(this);
        tv_myorder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. btn1 to btn4 pass statuses 0 to 3 to jumpMethod for sale
        // listings, and btn5 to btn8 pass 0 to 3 to jumpMethod2 for rentals, so each status lines
        // up with the label the statistics callback puts on that button; for example, btn3 shows
        // the 下架 count and opens status 2.
        int clkId = v.getId();
        switch (clkId) {
            case R.id.back:
                finish();
                break;
            case R.id.setting:
                // Opened for a result so onActivityResult can refresh the face and company after
                // settings change.
                startActivityForResult(new Intent(MyShopActivity.this, SettingActivity.class), UPDATE);
                break;
            case R.id.tv_buyvip:
                gotoBuy();
                break;
            case R.id.tv_myorder:
                gotoOrder();
                break;
            case R.id.btn1:
                jumpMethod(0);
                break;
            case R.id.btn2:
                jumpMethod(1);
                break;
            case R.id.btn3:
                jumpMethod(2);
                break;
            case R.id.btn4:
                jumpMethod(3);
                break;
            case R.id.btn5:
                jumpMethod2(0);
                break;
            case R.id.btn6:
                jumpMethod2(1);
                break;
            case R.id.btn7:
                jumpMethod2(2);
                break;
            case R.id.btn8:
                jumpMethod2(3);
                break;

            case R.id.customnum:
                // Request code 100 is matched in onActivityResult to reload all data when the
                // customer list returns RESULT_OK.
                startActivityForResult(new Intent(MyShopActivity.this, CustomerListActivity.class), 100);
                break;
            default:
                break;
        }
    }

    private void gotoOrder() {
        Intent intent = new Intent(MyShopActivity.this, MyTradeOrderActivity.class);
        startActivity(intent);
    }

    private void gotoBuy() {
        Intent intent = new Intent(MyShopActivity.this, BuyVipActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a relative query for the rental list; with mid 7 and status 1 the url is
     * ?mid=7&action=houserent&status=1. The token is passed as a separate extra, not inside the
     * url.
     */
    private void jumpMethod2(int status) {
        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        String url = "?mid=" + user.getMid() + "&action=houserent&status=" + status;

        Intent intent = new Intent(MyShopActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    /**
     * Works like jumpMethod2 but uses action METHOD[0]; for example, btn1 with mid 7 gives
     * ?mid=7&action=2sf&status=0.
     */
    private void jumpMethod(int status) {

        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        String url = "?mid=" + user.getMid() + "&action=" + METHOD[0] + "&status=" + status;
        Intent intent = new Intent(MyShopActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    private void setupview() {
        LinearLayout.LayoutParams linearpara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixel values, so these side margins are 30 pixels, not 30 dp.
        linearpara.setMargins(30, 0, 30, 0);

        // 刷新时先移除上次添加的子账号视图
        if (views != null) {
            for (View old : views) {
                root.removeView(old);
            }
        }
        views = new ArrayList<View>();

        // Each row shows one sub-account's name, its sale and rental listings published today
        // (tv1, tv2), and its total sale and rental counts (tv3, tv4).
        for (int i = 0; i < subs.size(); i++) {
            // Inflated with a null parent, so the row's sizing comes from linearpara set on the
            // next line.
            View view = LayoutInflater.from(MyShopActivity.this).inflate(R.layout.item_myshop, null);
            view.setLayoutParams(linearpara);
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            TextView tv2 = (TextView) view.findViewById(R.id.tv2);
            TextView tv3 = (TextView) view.findViewById(R.id.tv3);
            TextView tv4 = (TextView) view.findViewById(R.id.tv4);
            TextView shopname = (TextView) view.findViewById(R.id.shopname);
            shopname.setText(subs.get(i).getUserName());
            HouserentInfo ershou = subs.get(i).getOnSale();
            HouserentInfo rent = subs.get(i).getOnRent();
            tv1.setText("" + ershou.getToday_published());
            tv2.setText("" + rent.getToday_published());
            tv3.setText("" + ershou.getTotal());
            tv4.setText("" + rent.getTotal());

            views.add(view);
            root.addView(view);
        }

        for (int i = 0; i < views.size(); i++) {
            // j copies i because the anonymous listener needs a final index. The listener reads
            // subs at click time, which stays in step with the rows because both are replaced
            // together on each load.
            final int j = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hands both seven-day series and the sub-account name to the statistics
                    // screen, under the keys rent, sale and shopname.
                    Intent intent = new Intent(MyShopActivity.this, StatisticsActivity.class);
                    Bundle bundle = new Bundle();
                    String shopname = subs.get(j).getUserName();
                    ArrayList<Day7> rentDay7 = subs.get(j).getOnRent().getDay7();
                    ArrayList<Day7> saleDay7 = subs.get(j).getOnSale().getDay7();

                    bundle.putParcelableArrayList("rent", rentDay7);
                    bundle.putParcelableArrayList("sale", saleDay7);
                    bundle.putString("shopname", shopname);

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        }

    }

    /**
     * Puts the count in an orange font tag after the prefix. setcolor("在售<br>", 3) yields 在售, a
     * line break, then an orange 3 followed by 套.
     */
    public Spanned setcolor(String prexx, int ss) {
        return Html.fromHtml(prexx + "<font color=#ff8228>" + ss + "</font> 套");
    }

    private void requestTongjiData() {
        // Both requests share this one params object holding only the token; a JSONException from
        // put is only printed, and both requests are still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myShopPresenterImpl.getTongjiData(params);

        //获取子账号信息
        mGetSubAccountDataContractPresenter.getSubAccountInfo(params);
    }

    @Override
    public void onGetTongjiDataSuccess(JSONResponse jsonResponse) {
        // Both success callbacks dismiss the shared dialog, so it hides as soon as the first of
        // the two responses arrives.
        progressDialog.dismiss();
        String data = jsonResponse.getData();
        JSONObject obj = null;
        try {
            // If data is not valid JSON, the exception is printed and obj stays null, which leads
            // to the error toast below.
            obj = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj == null) {
            ToastUtil.TextToast(MyShopActivity.this, "请求错误");
        } else {
            HouserentInfoRoot houserentInfoRoot = HouserentInfoRoot.fill(obj);
            HouserentInfo onSale = houserentInfoRoot.getOnSale();
            HouserentInfo onRent = houserentInfoRoot.getOnRent();

            // The sub-account rows are rebuilt on each load; an empty or missing list leaves none.
            subs = houserentInfoRoot.getSub() != null ? houserentInfoRoot.getSub() : new ArrayList<HouserentInfoRoot>();
            setupview();

            // The four sale buttons show total, valid, overdue and illegal counts in the order of
            // jumpMethod statuses 0 to 3; the rental buttons repeat this for onRent.
            btn1.setText(setcolor("已发布<br>", onSale.getTotal()));
            btn2.setText(setcolor("在售<br>", onSale.getValid()));
            btn3.setText(setcolor("下架<br>", onSale.getOverdue()));
            btn4.setText(setcolor("违规<br>", onSale.getIllegal()));
            btn5.setText(setcolor("已发布<br>", onRent.getTotal()));
            btn6.setText(setcolor("在售<br>", onRent.getValid()));
            btn7.setText(setcolor("下架<br>", onRent.getOverdue()));
            btn8.setText(setcolor("违规<br>", onRent.getIllegal()));
            bottombtn.setText(Html.fromHtml("当前录入客户  <font color=#ff8228>" + houserentInfoRoot.getCustomCount() + "</font> 人"));
            // Each quota line shows the daily limit on updates or additions and how many remain
            // today, with both numbers highlighted.
            tv_onsale.setText(Html.fromHtml("每日最多可更新或添加<font color=#ff8228>" + onSale.getToday_limit() + "</font>次，今日剩余<font color=#ff8228>" + onSale.getToday_remained() + "</font>次"));
            tv_onrent.setText(Html.fromHtml("每日最多可更新或添加<font color=#ff8228>" + onRent.getToday_limit() + "</font>次，今日剩余<font color=#ff8228>" + onRent.getToday_remained() + "</font>次"));

        }
    }

    @Override
    public void onGetTongjiDataFail(String msg, String code) {
        progressDialog.dismiss();
        ToastUtil.TextToast(MyShopActivity.this, msg);
    }

    @Override
    public void onGetSubAccountInofSuccess(JSONResponse jsonResponse) {
        // Dismisses the same dialog as the statistics callbacks, whichever response arrives first.
        progressDialog.dismiss();
        //根据showtype区分单个员工与店长或老板
        String data = jsonResponse.getData();
        try {
            JSONObject rootObj = new JSONObject(data);
            // A response without showtype is ignored. A showtype of detail is parsed as a single
            // employee and any other value as the manager or owner form; both results are only
            // logged.
            if (rootObj.has("showtype")) {
                String showtype = rootObj.getString("showtype");
                if ("detail".equals(showtype)) {
                    SimpleEmployeeInfo sei = BaseApplication.gson.fromJson(rootObj.toString(), SimpleEmployeeInfo.class);
                    KLog.i("单个员工SimpleEmployeeInfo", sei.toString());
                } else {//老板或者店长
                    EmployeeInfo ei = BaseApplication.gson.fromJson(rootObj.toString(), EmployeeInfo.class);
                    KLog.i("店长或者老板EmployeeInfo", ei.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no action; the dialog is then dismissed only by the statistics callbacks.
     */
    @Override
    public void onGetSubAccountInofFail(String msg, String code) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the customer list: RESULT_OK reloads all data and shows the dialog
        // again.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                initData();
            }
        } else if (requestCode == UPDATE) {
            // After settings, only the face and company are refreshed from the reloaded user; the
            // name field keeps its old text.
            if (resultCode == RESULT_OK) {
                user = BaseApplication.getInstance().getLoginUser();
                imageLoader.displayImage(user.getFace(), headImg, BaseApplication.getInstance().getHeadImageOptions());
                usercompany.setText(user.getCompany());
            }
        }

    }
}
