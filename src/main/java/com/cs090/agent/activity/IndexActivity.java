/*
 * Home screen after login: it finds the tile views, wires their clicks and pull-to-refresh, and
 * starts three presenter requests, namely a silent re-login from stored credentials, a version
 * check and a fetch of the top banner ads. Ad and version responses are not applied directly; they
 * are wrapped in ReturnADDataToMain or BackVersionToMain and posted on eventBus, whose
 * onEventMainThread handlers then fill the banner or start the update flow. That update flow runs
 * version check, then storage permission (request code 103), then the dealVer dialog, then an APK
 * download with a progress dialog. mid and token, taken from the current user, go into the pages
 * opened from tiles and ads.
 */
package com.cs090.agent.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.customer.CustomerListActivity;
import com.cs090.agent.activity.listenner.DownLoadListener;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.db.entity.TopADData;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.db.helper.DBManager;
import com.cs090.agent.entity.Version;
import com.cs090.agent.event.UserLoginOrUpdateEvent;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.IndexContract;
import com.cs090.agent.project.contract.TopAdDataContract;
import com.cs090.agent.project.contract.UserContract;
import com.cs090.agent.project.presenter.IndexPresenterImpl;
import com.cs090.agent.project.presenter.TopAdDataPresenterImpl;
import com.cs090.agent.project.presenter.UserPresenterImpl;
import com.cs090.agent.util.CipherUtils;
import com.cs090.agent.util.DialogUtil;
import com.cs090.agent.util.DownloadUtils;
import com.cs090.agent.util.MyConfirmDialog;
import com.cs090.agent.util.MyDialog;
import com.cs090.agent.util.PreferencesUtils;
import com.cs090.agent.util.StrUtils;
import com.cs090.agent.util.ToastUtil;
import com.cs090.agent.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class IndexActivity extends BaseActivity implements OnClickListener,TopAdDataContract.View, IndexContract.View ,UserContract.View{

    /**
     * Tapping this image opens the logout confirmation built in logoutDialog.
     */
    private ImageView logout;
    /**
     * Six tiles; onClick tells them apart by view id and opens a web page or a native screen for
     * each.
     */
    private ImageView img1,img2,img3,img4,img5,img6;
    private LinearLayout line1,line2,line3;
    private TextView kefu;
    /**
     * Pull-to-refresh container; the ad success handler, onTopAdFail and onTopAdCancle each call
     * onRefreshComplete so the refresh indicator stops.
     */
    private PullToRefreshScrollView ptrScroll;
    private BaseApplication app;

    /**
     * Copied from user; both start as empty strings when nobody is logged in, so with no user tile
     * 1 builds "?mid=&action=2sf" rather than a URL containing "null".
     */
    private String token,mid;
    private Typeface tf;
    private User user;

    /**
     * Ads from the latest response; MyViewPagerAdapter's click handler indexes it by page
     * position, so it must stay in step with imageviews.
     */
    private List<TopADData> addatalist;

    /**
     * Update dialog created in dealVer; kept as a field so its button listeners can dismiss it.
     */
    private MyDialog dialog;
    /**
     * Created on the first customer-service tap and reused by later taps.
     */
    private MyConfirmDialog confirmDialog;
    private MyViewPagerAdapter viewPagerAdapter;

    private TopAdDataContract.Presenter topAdPresenter;
    private IndexContract.Presenter versionPresenter;
    private UserContract.Presenter userContractPresenter;
    /**
     * Shared by reference with viewPagerAdapter through setViews; setToView clears and refills it
     * in place.
     */
    private List<ImageView> imageviews;
    private ImageLoader imgLoader;
    /**
     * Page number sent with each ad request; pull-to-refresh resets it to 0 before fetching.
     */
    private int currentPage;

    /**
     * Request codes route permission results: 100 is the storage request made at start-up, 103 the
     * storage request made before an update, whose grant continues into dealVer; 101 and 102 are
     * received but ignored.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
    private static final int WRITE_SETTING_REQUEST_CODE = 101;
    private static final int READ_PHONE_STATE_REQUEST_CODE = 102;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE_2 = 103;
    /**
     * Carousel that actually shows the ads, auto-turning between pages.
     */
    private ConvenientBanner convenientBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before setUpListenner attaches listeners and before the ad callbacks
        // touch ptrScroll or the banner.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        app = BaseApplication.getInstance();
        imgLoader = app.getImageLoader();
        // May be null on start-up; the auto-login in getUserData can fill it in later through
        // onLoginSuccess.
        user = app.getLoginUser();
        topAdPresenter = new TopAdDataPresenterImpl(this);
        versionPresenter = new IndexPresenterImpl(this);
        userContractPresenter = new UserPresenterImpl(this);

        // Defaults keep string concatenation in onClick from producing "null" when no user is
        // loaded.
        mid = "";
        token = "";
        if (user != null) {
            mid = user.getMid();
            token = user.getToken();
        }

        initView();

        // Both calls only send requests; their results arrive later in onLoginSuccess and
        // onGetVersionSuccess.
        getUserData();
        CheckVersion();

        // Creates imageviews and the pager adapter before getTopAd, because the ad response
        // handler writes into them.
        initData();
        setUpListenner();

        // Title field inherited from the base activity.
        basetitle = "首页";

        //进入应用时申请SD卡读写权限
        requestSDCardPermission();

    }

    /**
     * Called when a login or profile update is posted; re-reads the user from the application
     * object so later tile and ad URLs carry the new mid and token.
     */
    public void onEventMainThread(UserLoginOrUpdateEvent event) {
        KLog.i("TAG", "UserLoginOrUpdateEvent---->>>>IndexActivity");
        user = app.getLoginUser();
        mid = user.getMid();
        token = user.getToken();
    }

    /**
     * Sends a JSON object with the keys userid and pwd to the user presenter; the outcome comes
     * back through onLoginSuccess, onLoginFail or onLoginCancel.
     */
    private void autoLogin(String userid, String pwd) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);
            params.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KLog.i("TAG", "autoLogin----->>>>" + userid);
        userContractPresenter.login(params);
    }


    /**
     * Auto-login happens only when all four hold: a non-empty saved userName, isSaveUserOK true, a
     * row in the userdata table, and a non-empty decoded password. If any one fails, the method
     * does nothing.
     */
    private void getUserData() {
        // The returned value is not used.
        PreferencesUtils.getBooleanPreference(IndexActivity.this, "CS090Agent", "isfirstlogin", false);
        String userName = PreferencesUtils.getStringPreference(IndexActivity.this, "CS090Agent", "userName", "");
        KLog.i("TAG", "autoLogin----->>>>" + userName);
        if (StrUtils.areNotEmpty(userName)) {
            boolean isSaveOK = PreferencesUtils.getBooleanPreference(IndexActivity.this, "CS090Agent", "isSaveUserOK", false);
            if (isSaveOK) {
                DBManager dbManager = new DBManager(IndexActivity.this);
                String sql = "select * from userdata";
                // A local User that shadows the field; only its encoded password is read, while
                // the login name comes from preferences.
                User user = dbManager.getUserData(sql);
                if (user != null) {
                    String passwordsecret = user.getPwd();
                    String passwordClear = "";
                    try {
                        // If decoding throws, passwordClear stays empty and the check below skips
                        // the login.
                        passwordClear = CipherUtils.decode("CHANGEME", passwordsecret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StrUtils.areNotEmpty(passwordClear)) {
                        autoLogin(userName, passwordClear);
                    }
                }
            }
        }
    }

    private void initView(){
        logout=(ImageView)findViewById(R.id.logout);
        img1=(ImageView)findViewById(R.id.img_btn_1);
        img2=(ImageView)findViewById(R.id.img_btn_2);
        img3=(ImageView)findViewById(R.id.img_btn_3);
        img4=(ImageView)findViewById(R.id.img_btn_4);
        img5=(ImageView)findViewById(R.id.img_btn_5);
        img6=(ImageView)findViewById(R.id.img_btn_6);

        line1=(LinearLayout)findViewById(R.id.line1);
        line2=(LinearLayout)findViewById(R.id.line2);
        line3=(LinearLayout)findViewById(R.id.line3);
        kefu=(TextView)findViewById(R.id.callkefu);

        ptrScroll=(PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
        convenientBanner = (ConvenientBanner)findViewById(R.id.imagepager);
    }

    /**
     * Reports the installed versionName and the platform to the server; the answer is handled in
     * onGetVersionSuccess or onGetVersionFail.
     */
    private void CheckVersion() {
        JSONObject params = new JSONObject();
        String versionName = Utils.getVersionName(this);
        try {
            params.put("curv", versionName);
            params.put("system", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        versionPresenter.getVersionInfo(params);
    }

    /**
     * Every click target uses this activity as its listener, so all routing happens in the onClick
     * switch.
     */
    private void setUpListenner() {
        logout.setOnClickListener(this);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        img6.setOnClickListener(this);

        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        kefu.setOnClickListener(this);

        // Applies the default system typeface to the refresh header text, then sets the header
        // labels for the pull, refreshing and release states.
        tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);// 设置字体---系统默认
        ptrScroll.getLoadingLayoutProxy().setTextTypeface(tf);
        ptrScroll.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        ptrScroll.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
        ptrScroll.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        ptrScroll.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting to 0 makes a refresh always reload the first page of ads.
                currentPage = 0;
                getTopAd();
            }
        });
    }

    /**
     * The adapter starts without views; setToView supplies them once ads arrive.
     */
    private void initData() {
        imageviews = new ArrayList<>();
        viewPagerAdapter = new MyViewPagerAdapter();
        getTopAd();
    }

    /**
     * Sends the user's token only when a user is loaded; otherwise the request body is an empty
     * JSON object. The result comes back in onTopAdSuccess, onTopAdFail or onTopAdCancle.
     */
    private void getTopAd() {
        JSONObject datas = new JSONObject();
        try {
            if (user != null) {
                datas.put("token", user.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        topAdPresenter.getTopAdData(currentPage, datas);
    }

    //监听返回键，退出应用
    private long exitTime = 0;

    /**
     * Back is consumed here, so the default handling never finishes the activity; other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    /**
     * Two back presses within 2000 ms exit. Example: a press at 10000 ms shows the hint and stores
     * 10000; a press at 11500 (1500 ms later) finishes and ends the process; a press at 12500
     * instead (2500 ms later) shows the hint again and stores 12500.
     */
    private void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.TextToast(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Web tiles pass WebViewActivity a relative query string as "url" plus the token; tiles 3
        // and 6 open native screens with no extras.
        int clkId = v.getId();
        switch (clkId) {
            case R.id.logout:
                logoutDialog();
                break;
            case R.id.callkefu:
                if (confirmDialog == null) {
                    showConfirmDialog();
                } else {
                    confirmDialog.show();
                }
                break;

            case R.id.img_btn_1:
                Intent intent1=new Intent(IndexActivity.this,WebViewActivity.class);
                // With mid "123" this gives "?mid=123&action=2sf".
                intent1.putExtra("url", "?mid="+mid+"&action=2sf");
                intent1.putExtra("token",token);
                startActivity(intent1);
                break;
            case R.id.img_btn_2:
                Intent intent2=new Intent(IndexActivity.this,WebViewActivity.class);
                intent2.putExtra("url","?mid="+mid+"&action=houserent");
                intent2.putExtra("token",token);
                startActivity(intent2);
                break;
            case R.id.img_btn_3:
                Intent intent3=new Intent(IndexActivity.this,CustomerListActivity.class);
                startActivity(intent3);
                break;
            case R.id.img_btn_4:
                Intent intent4=new Intent(IndexActivity.this,WebViewActivity.class);
                intent4.putExtra("url","?mod=archives&action=edit&cid=20");
                intent4.putExtra("token",token);
                startActivity(intent4);
                break;
            case R.id.img_btn_5:
                Intent intent5=new Intent(IndexActivity.this,WebViewActivity.class);
                intent5.putExtra("url","?mod=archives&action=edit&cid=21");
                intent5.putExtra("token",token);
                startActivity(intent5);
                break;
            case R.id.img_btn_6:
                Intent intent6=new Intent(IndexActivity.this,MyShopActivity.class);
                startActivity(intent6);
                break;
            case R.id.line1:
                Intent intent7 = new Intent(IndexActivity.this,WebViewActivity.class);
                intent7.putExtra("url","?mod=house&action=tools&do=index");
                intent7.putExtra("token",token);
                startActivity(intent7);
                break;
            case R.id.line2:
                Intent intent8 = new Intent(IndexActivity.this,WebViewActivity.class);
                intent8.putExtra("url","?mod=house&action=tools&do=tax");
                intent8.putExtra("token",token);
                startActivity(intent8);
                break;
            case R.id.line3:
                Intent intent9 = new Intent(IndexActivity.this,WebViewActivity.class);
                // Same page as tile 1 with show=1 added.
                intent9.putExtra("url","?mid="+mid+"&action=2sf&show=1");
                intent9.putExtra("token",token);
                startActivity(intent9);
                break;
        }
    }


    /**
     * Builds the call dialog once: a prompt line, the number copied from kefu, and a cancel
     * button. Tapping the number dials the text kefu holds at tap time.
     */
    private void showConfirmDialog() {
        confirmDialog = new MyConfirmDialog(IndexActivity.this);
        confirmDialog.showDialog(R.layout.dialog_phone_call, 0, 0);
        TextView tvtitle = (TextView) confirmDialog.findViewById(R.id.phone1);
        tvtitle.setText("确定要拨打客服电话吗?");
        tvtitle.setTextSize(12);
        TextView tvphone = (TextView) confirmDialog.findViewById(R.id.phone2);
        tvphone.setText(kefu.getText());
        tvphone.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                Utils.call(IndexActivity.this, kefu.getText().toString());
            }
        });
        TextView cancel = (TextView) confirmDialog.findViewById(R.id.cancle);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * DialogUtil gets two listeners: the first does nothing, the second logs out.
     */
    private void logoutDialog(){
        DialogUtil.showAlert(IndexActivity.this,"提示",
                "确定退出登录吗？",
                new DialogInterface.OnClickListener[]{
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DBManager dbManager = new DBManager(IndexActivity.this);
                                // Clearing the stored user row and resetting isSaveUserOK means
                                // getUserData will not auto-login on the next start; isfirstlogin
                                // is set to true.
                                dbManager.deleteTableData("userdata");
                                PreferencesUtils.setBooleanPreference(IndexActivity.this,"CS090Agent", "isSaveUserOK", false);
                                PreferencesUtils.setBooleanPreference(IndexActivity.this,"CS090Agent", "isfirstlogin", true);
                                Intent intent = new Intent(IndexActivity.this, WelComeActivity.class);
                                startActivity(intent);
                                // Finishing keeps Back from returning to this screen after the
                                // welcome screen opens.
                                finish();
                            }
                        }
                });
    }

    /**
     * Event wrapper that carries the parsed ad array from onTopAdSuccess to the onEventMainThread
     * handler below.
     */
    private class ReturnADDataToMain {
        JSONArray ads;
        public  ReturnADDataToMain(JSONArray ads) {
            this.ads = ads;
        }
    }

    //收到TOP广告信息
    public void onEventMainThread(ReturnADDataToMain event) {

        // Stops the refresh indicator whether or not any ads arrived.
        ptrScroll.onRefreshComplete();

        // Reset to an empty list first; when the array is null it stays empty and the banner is
        // left as it was.
        addatalist = new ArrayList<TopADData>();
        JSONArray ADs = event.ads;
        if (ADs != null) {
            addatalist = TopADData.fillList(ADs);
            setToView(addatalist);
        }

    }

    /**
     * Fills two ad views from the same list: the ConvenientBanner that is shown, and the ImageView
     * list behind viewPagerAdapter.
     */
    private void setToView(final List<TopADData> addatalist) {

        convenientBanner.setPages(
                new CBViewHolderCreator<AdvertisementAdapter>() {
                    @Override
                    public AdvertisementAdapter createHolder() {
                        return new AdvertisementAdapter();
                    }
                }
                ,addatalist)
                .setPageIndicator(new int[]{R.mipmap.huiepoint, R.mipmap.orangepoint});
        // Pages turn automatically every 5000 ms.
        convenientBanner.startTurning(5000);
        // Cleared in place because viewPagerAdapter holds this same list; a new list would leave
        // the adapter with the old one.
        if (imageviews.size()>0){
            imageviews.clear();
        }
        //---------------------以下是生成轮播广告栏代码------------------------------------
        LinearLayout.LayoutParams lp_indicator = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        lp_indicator.setMargins(0, 0, 5, 0);
        LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // One full-size ImageView per ad, in list order, so page position i matches addatalist
        // entry i.
        for (int i = 0; i < addatalist.size(); i++) {// 设置图片数据
            ImageView image = new ImageView(IndexActivity.this);
            image.setLayoutParams(lpimg);
            image.setScaleType(ScaleType.FIT_XY);
            // The image loads asynchronously with the application's ad display options.
            imgLoader.displayImage(addatalist.get(i).getImgurl(), image,app.getADImageOptions());
            imageviews.add(image);
        }
        viewPagerAdapter.setViews(imageviews);
    }

    /**
     * The response data must be a JSON array string; a parse error is only printed and nothing is
     * posted.
     */
    @Override
    public void onTopAdSuccess(JSONResponse jsonResponse) {
        String data = jsonResponse.getData();
        try {
            JSONArray array = new JSONArray(data);
            eventBus.post(new ReturnADDataToMain(array));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopAdFail(String msg, String code) {
        ptrScroll.onRefreshComplete();
        ToastUtil.TextToast(IndexActivity.this,msg);
    }

    @Override
    public void onTopAdCancle() {
        ptrScroll.onRefreshComplete();
    }

    //请求SD卡读写权限
    private void requestSDCardPermission() {
        // When storage is already granted, the image folder is created at once; otherwise creation
        // waits for result code 100 in onRequestPermissionsResult.
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + "/cs090agent/Images/");
            if (!file.exists()) {
                file.mkdirs();
            }
        }

    }

    //请求写设置权限
    private void requestWriteSettingPermission() {
        // Requests WRITE_SETTINGS only if not yet granted; its result (code 101) has no handling.
        int hasWriteSettingPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_SETTINGS);
        if (hasWriteSettingPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_SETTINGS},
                    WRITE_SETTING_REQUEST_CODE);
        }
    }

    //请求读取phone状态权限
    private void requestReadPhoneStatePermission() {
        // Requests READ_PHONE_STATE only if not yet granted; its result (code 102) has no
        // handling.
        int hasReadPhoneStatePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    READ_PHONE_STATE_REQUEST_CODE);
        }
    }

    //权限申请结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request here asks for one permission, so only grantResults[0] is checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果为空
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // mkdirs also creates the missing parent folders under the external storage root.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//申请权限被允许，创建保存图片的文件夹
                    File file = new File(Environment.getExternalStorageDirectory() + "/cs090agent/Images/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) { // 申请权限被拒绝
                    Toast.makeText(this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();

                } else {
                    showSDCardPermissionDialog();//提醒用户为什么必须允许权限
                }
                break;

            case WRITE_SETTING_REQUEST_CODE:
                break;
            case READ_PHONE_STATE_REQUEST_CODE:
                break;
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE_2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//申请权限被允许，创建保存图片的文件夹
                    File file = new File(Environment.getExternalStorageDirectory() + "/cs090agent/Images/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    //继续检测新版本
                    dealVer(ver);
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) { // 申请权限被拒绝
                    Toast.makeText(this, "请在应用权限管理中打开存储权限", Toast.LENGTH_LONG).show();

                } else {
                    showSDCardPermissionDialogForVer();//提醒用户为什么必须允许权限
                }
                break;


        }
    }

    //提醒用户为什么必须允许权限
    private void showSDCardPermissionDialog() {
        // The positive button asks again through requestSDCardPermission (code 100); the negative
        // button only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("需要访问您的存储卡，请赋予权限").setPositiveButton("赋予", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestSDCardPermission();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    //检测新版本前提醒用户为什么必须允许权限
    private void showSDCardPermissionDialogForVer() {
        // The positive button re-runs requestSDVerforCheckVer, which leads to dealVer once storage
        // is granted.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage("需要访问您的存储卡，否则无法进行更新操作").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestSDVerforCheckVer();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    @Override
    public void onLoginSuccess(User user) {
        BaseApplication.getInstance().setUser(user);
        this.user = user;
        mid = user.getMid();
        token = user.getToken();
    }

    @Override
    public void onLoginFail(String msg, String code) {

    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onGetVersionSuccess(JSONResponse jsonResponse) {
        String data = jsonResponse.getData();
        try {
            JSONObject obj = new JSONObject(data);
            Version ver = Version.fill(obj);
            if (ver.isIsupdate()) {
                eventBus.post(new BackVersionToMain(ver));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetVersionFail(String code, String msg) {
        Toast.makeText(this, msg + code, Toast.LENGTH_SHORT).show();
    }

    //请求SD卡读写权限，用于检测新版本
    private void requestSDVerforCheckVer() {
        // Granted: create the image folder and go straight to dealVer. Not granted: request with
        // code 103, so the result handler continues the flow.
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE_2);
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + "/cs090agent/Images/");
            if (!file.exists()) {
                file.mkdirs();
            }
            //继续进行检测新版本
            dealVer(ver);
        }

    }

    /**
     * Event wrapper that carries a Version needing an update from onGetVersionSuccess to the
     * handler below.
     */
    private class BackVersionToMain {
        Version ver;
        public BackVersionToMain(Version ver) {
            this.ver = ver;
        }
    }

    public void onEventMainThread(BackVersionToMain event) {
        // Kept in a field because the permission result may arrive later and must still reach
        // dealVer.
        ver = event.ver;
        requestSDVerforCheckVer();
    }

    /**
     * Latest Version that needs an update; read by dealVer calls made from permission callbacks.
     */
    Version ver;
    public void dealVer(Version ver) {
        // A forced update hides the normal panel (with cancel) and shows only the force panel, so
        // the user cannot skip it.
        boolean isForceUpdate = ver.isIsforce();
        String msg = ver.getIntro();
        final String url = ver.getDownurl();
        dialog = new MyDialog(this);
        dialog.showDialog(R.layout.dialog_common);
        // Non-cancelable, so Back or an outside tap cannot dismiss it; only the buttons close it.
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_text);
        title.setText("更新提示：");
        text.setText(msg);
        TextView tv_cancle = (TextView) dialog.findViewById(R.id.dialog_cancle);
        TextView tv_update = (TextView) dialog.findViewById(R.id.dialog_update);
        LinearLayout rel_update = (LinearLayout) dialog.findViewById(R.id.dialog_relupdate);
        LinearLayout force_update = (LinearLayout) dialog.findViewById(R.id.dialog_forceupdate);
        if (isForceUpdate) {
            rel_update.setVisibility(View.GONE);
            force_update.setVisibility(View.VISIBLE);
        } else {
            rel_update.setVisibility(View.VISIBLE);
            force_update.setVisibility(View.GONE);
        }
        tv_cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tv_update.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                download(url);
                dialog.dismiss();
            }
        });
        // The whole force panel is the click target and downloads the same URL as the normal
        // update button.
        force_update.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                download(url);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a non-cancelable horizontal progress dialog, starts the download with it, then shows
     * it; DownLoadListener receives the dialog to report progress.
     */
    protected void download(String url) {
        ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(this.getResources().getString(R.string.updata_check));
        fileDownLoad(pd, url);
        pd.show();
    }

    private void fileDownLoad(ProgressDialog dialog, String url) {
        DownLoadListener listener = new DownLoadListener(this, dialog);
        // The APK is saved in an apk folder under the external storage root, which needs the
        // storage permission requested earlier in the update flow.
        String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/cs090agent/apk/";
        String fileName="零距离经纪人.apk";
        DownloadUtils.downLoadFile(url, dir, fileName, listener);
    }

    /**
     * Pager adapter over imageviews; setViews must run before getCount is called, because views
     * starts out null.
     */
    private class MyViewPagerAdapter extends PagerAdapter {

        public List<ImageView> getViews() {
            return views;
        }

        public void setViews(List<ImageView> views) {
            this.views = views;
        }

        private List<ImageView> views;

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // The click opens a link only when the ad at the same position has adtype "2"; other
            // types do nothing.
            ImageView view = views.get(position);
            view.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (addatalist.get(position).getAdtype().equals("2")) {
                        System.out.println(addatalist.get(position).getImglink());
                        Intent intent = new Intent(IndexActivity.this, WebViewActivity.class);
                        intent.putExtra("url", addatalist.get(position).getImglink());
                        intent.putExtra("token", token);
                        startActivity(intent);
                    }
                }
            });
            container.addView(view);
            return view;
        }

    }

    /**
     * Holder for ConvenientBanner: createView makes one ImageView per holder, and UpdateUI binds
     * an ad to it each time a page is shown.
     */
    private class AdvertisementAdapter implements com.bigkoo.convenientbanner.holder.Holder<TopADData> {

        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final TopADData data) {
            // The image loads asynchronously with the application's ad options.
            imgLoader.displayImage(data.getImgurl(), imageView, app.getADImageOptions());
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Same rule as the pager: only adtype "2" opens its link, with the current
                    // token, in the web view.
                    if (data.getAdtype().equals("2")) {
                        Intent intent = new Intent(IndexActivity.this, WebViewActivity.class);
                        intent.putExtra("url", data.getImglink());
                        intent.putExtra("token", token);
                        startActivity(intent);
                    }
                }
            });
        }
    }

}
