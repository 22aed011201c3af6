/*
 * Shows the logged-in user's shop page: a profile header, VIP status, the F-coin balance, and one
 * role-specific fragment picked from server data. onCreate reads the login user and builds the
 * presenter before initView, setUpListenner and initData run, because those steps use both.
 * initData shows a progress dialog and sends the user's token through the presenter. The
 * contract's success and failure callbacks each dismiss that dialog. On success the reply fills
 * the F-coin line and picks a fragment for R.id.content by its "showtype" value, while results
 * from the settings and VIP purchase screens refresh the header or close this screen.
 */
package com.cs090.agent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.vip.MyNewOrderActivity;
import com.cs090.agent.activity.vip.MyVipOrderActivity;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.entity.EmployeeInfo;
import com.cs090.agent.entity.SimpleEmployeeInfo;
import com.cs090.agent.fragment.BossViewFragment;
import com.cs090.agent.fragment.ShopkeeperFragment;
import com.cs090.agent.fragment.SingleEmpoleeInfoFragment;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.GetSubAccountDataContract;
import com.cs090.agent.project.presenter.GetSubAccountDataPresenterImpl;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopNewActivity extends UIActivity implements
        View.OnClickListener, GetSubAccountDataContract.View {

    private TextView username, usercompany;
    private ImageView btn_back;
    private User user;
    private ImageView headImg;
    private ImageLoader imageLoader;
    private TextView tv_fb;
    private ImageView iv_vipIcon;
    private TextView tv_validTime;
    private TextView tv_buyVip, setting, tv_myorder;
    /**
     * Created on the first initData call and reused by every later reload.
     */
    private ProgressDialog progressDialog;
    private GetSubAccountDataContract.Presenter mGetSubAccountDataContractPresenter;
    private FragmentManager fm;
    /**
     * Request code for the settings screen; a RESULT_OK under it refreshes the header.
     */
    private final int UPDATE = 11;
    /**
     * Request code for the VIP purchase screen; a RESULT_OK under it closes this screen as well.
     */
    private static final int GOTOBUY = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshop_new);
        user = BaseApplication.getInstance().getLoginUser();
        imageLoader = BaseApplication.getInstance().getImageLoader();
        mGetSubAccountDataContractPresenter = new GetSubAccountDataPresenterImpl(this);
        fm = getSupportFragmentManager();
        initView();
        setUpListenner();
        initData();
        basetitle = "我的商铺";
    }

    /**
     * Puts the label in front of the balance and colours the balance #FECD02, so fcoin "12"
     * renders as the label followed by a yellow "12".
     */
    public Spanned setcolor2(String fcoin) {
        return Html
                .fromHtml("当前F币: " + "<font color=" + "#FECD02" + ">" + fcoin + "</font>");
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.back);
        setting = (TextView) findViewById(R.id.setting);
        headImg = (ImageView) findViewById(R.id.imageView1);
        username = (TextView) findViewById(R.id.user_name);
        usercompany = (TextView) findViewById(R.id.user_company);
        tv_fb = (TextView) findViewById(R.id.tv_fb);
        // A logged-in user is required here, because its fields are read with no null check.
        username.setText(user.getUname());
        usercompany.setText(user.getCompany());
        imageLoader.displayImage(user.getFace(), headImg,
                BaseApplication.getInstance().getHeadImageOptions());
        iv_vipIcon = (ImageView) findViewById(R.id.iv_vipicon);
        tv_validTime = (TextView) findViewById(R.id.tv_validtime);
        tv_buyVip = (TextView) findViewById(R.id.tv_buyvip);
        tv_myorder = (TextView) findViewById(R.id.tv_myorder);

        // Only isvip == 1 counts as VIP; any other value gets the non-VIP icon, and the expiry
        // text is hidden with INVISIBLE so it keeps its layout space.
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

    private void initData() {
        // The first call creates the dialog through DialogUtil, and later calls re-show the same
        // instance.
        if (progressDialog == null) progressDialog = DialogUtil.showProgressDialog(this, "", getString(R.string.loading), null, "");
        else progressDialog.show();
        // The progress dialog must exist before this request, since both callbacks dismiss it.
        requestTongjiData();
    }

    private void setUpListenner() {
        btn_back.setOnClickListener(this);
        setting.setOnClickListener(this);
        tv_buyVip.setOnClickListener(this);
        tv_myorder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int clkId = v.getId();
        switch (clkId) {
            case R.id.back:
                this.finish();
                break;
            case R.id.setting:
                // Started for a result so onActivityResult can refresh the avatar and company once
                // settings return RESULT_OK.
                this.startActivityForResult(new Intent(this, SettingActivity.class), UPDATE);
                break;
            case R.id.tv_buyvip:
                gotoBuy();
                break;
            case R.id.tv_myorder:
                gotoOrder();
                break;
            default:
                break;
        }
    }

    private void gotoOrder() {
        Intent intent = new Intent(this, MyNewOrderActivity.class);
        startActivity(intent);
    }

    private void gotoBuy() {
        // Unverified users cannot reach the purchase screen and only get a toast.
        if (user.isVerfied()){
            Intent intent = new Intent(this, MyVipOrderActivity.class);
            startActivityForResult(intent, GOTOBUY);
        }else {
            ToastUtil.TextToast(this, "对不起，您还没有通过审核");
        }
    }

    /**
     * Builds a relative query string with the houserent action, e.g. mid 5 and status 1 give
     * "?mid=5&action=houserent&status=1", and passes it with the token to WebViewActivity. It
     * re-reads the login user instead of using the field.
     */
    private void jumpMethod2(int status) {
        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        String url = "?mid=" + user.getMid() + "&action=houserent" + "&status="
                + status;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        this.startActivity(intent);
    }

    /**
     * Same as jumpMethod2, but with the action value 2sf.
     */
    private void jumpMethod(int status) {
        User user = BaseApplication.getInstance().getLoginUser();
        String token = user.getToken();
        String url = "?mid=" + user.getMid() + "&action=2sf" + "&status="
                + status;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        this.startActivity(intent);
    }

    /**
     * Colours the count #ff8228 between the prefix and the unit " 套", e.g. prefix "A" and count 3
     * render as "A", an orange "3", then " 套".
     */
    public Spanned setcolor(String prefix, int count) {
        return Html.fromHtml(prefix + "<font color=" + "#ff8228" + ">" + count + "</font>"+" 套");
    }

    private void requestTongjiData() {
        // The request body carries only the login token; if put throws, the exception is printed
        // and the request still goes out.
        JSONObject params = new JSONObject();
        try {
            params.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mGetSubAccountDataContractPresenter.getSubAccountInfo(params);
    }

    @Override
    public void onGetSubAccountInofSuccess(JSONResponse jsonResponse) {
        // Dismissed before parsing, so the dialog closes even if the data turns out malformed.
        progressDialog.dismiss();
        String data = jsonResponse.getData();
        try {
            JSONObject rootObj = new JSONObject(data);
            // The reply must contain an "esfuser" object with "fcoin"; if either is missing, a
            // JSONException jumps to the catch and no fragment is added either.
            tv_fb.setText(setcolor2(rootObj.getJSONObject("esfuser").get("fcoin").toString()));
            // If "showtype" is absent, or its value is none of the three handled strings, only the
            // balance is shown.
            if (rootObj.has("showtype")) {
                String showtype = rootObj.getString("showtype");
                if ("detail".equals(showtype)) {
                    // The whole root object is mapped with Gson onto the type for that showtype:
                    // "detail" gives SimpleEmployeeInfo, while "module" and "list" both give
                    // EmployeeInfo.
                    SimpleEmployeeInfo sei = BaseApplication.gson.fromJson(rootObj.toString(), SimpleEmployeeInfo.class);
                    KLog.i("单个员工SimpleEmployeeInfo", sei.toString());
                    generateSingleView(sei);
                } else if ("module".equals(showtype)) {
                    EmployeeInfo ei = BaseApplication.gson.fromJson(rootObj.toString(), EmployeeInfo.class);
                    KLog.i("老板EmployeeInfo", ei.toString());
                    generateBossView(ei);
                } else if ("list".equals(showtype)) {
                    EmployeeInfo ei = BaseApplication.gson.fromJson(rootObj.toString(), EmployeeInfo.class);
                    KLog.i("店长EmployeeInfo", ei.toString());
                    generateShopkeeperView(ei);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void generateSingleView(SimpleEmployeeInfo sei) {
        FragmentTransaction ft = fm.beginTransaction();
        SingleEmpoleeInfoFragment fragment = SingleEmpoleeInfoFragment.newInstance(sei);
        ft.add(R.id.content, fragment, "SingleEmpoleeInfoFragment");
        // commitAllowingStateLoss lets the transaction go through even when the network callback
        // arrives after the activity state was saved, where commit() would throw.
        ft.commitAllowingStateLoss();
    }

    private void generateShopkeeperView(EmployeeInfo employeeInfo) {
        FragmentTransaction ft = fm.beginTransaction();
        ArrayList<EmployeeInfo> temp = new ArrayList<>();
        // The subaccount list is copied into an ArrayList because ShopkeeperFragment.newInstance
        // takes that type.
        temp.addAll(employeeInfo.getSubaccount());
        ShopkeeperFragment fragment = ShopkeeperFragment.newInstance(temp);
        ft.add(R.id.content, fragment, "ShopkeeperFragment");
        ft.commitAllowingStateLoss();
    }

    private void generateBossView(EmployeeInfo employeeInfo) {
        FragmentTransaction ft = fm.beginTransaction();
        BossViewFragment fragment = BossViewFragment.newInstance(employeeInfo);
        ft.add(R.id.content, fragment, "BossViewFragment");
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onGetSubAccountInofFail(String msg, String code) {
        // On failure the dialog closes and the server message is shown as a toast, leaving the
        // content area empty.
        progressDialog.dismiss();
        ToastUtil.TextToast(this, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // Any other result, including a cancelled child, leaves the screen as it was.
            if (resultCode == RESULT_OK) {
                // Reloads the shop data, re-showing the reused progress dialog.
                initData();
            }
        } else if (requestCode == UPDATE) {
            if (resultCode == RESULT_OK) {
                // Re-reads the login user from the application, since settings may have changed
                // it, then refreshes the avatar and company; the user name text is not updated.
                user = BaseApplication.getInstance().getLoginUser();
                imageLoader.displayImage(user.getFace(), headImg, BaseApplication.getInstance().getHeadImageOptions());
                usercompany.setText(user.getCompany());
            }
        }else if (requestCode == GOTOBUY){
            if (resultCode == RESULT_OK){
                // Passes the purchase's RESULT_OK on to this screen's caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
