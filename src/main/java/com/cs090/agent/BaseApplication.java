/*
 * Sets up process-wide services when the app starts and exposes them through static fields and the
 * getInstance singleton. onCreate runs a fixed sequence: logging, the database manager, a shared
 * Gson, the image loader's global configuration, the device id, the network layer, WeChat
 * registration, the Weex engine, and finally a reflection step that marks the hidden-API warning
 * as already shown. The device id comes from preferences when one is stored; otherwise it is
 * fetched asynchronously from OpenUDID, and getAppDeviceId retries while it is still empty.
 * Getters build the QQ, WeChat and image display objects on first use and reuse them, and the
 * logged-in User lives in a static field that setUser also pushes to User.setInstance.
 */
package com.cs090.agent;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.cs090.agent.db.entity.User;
import com.cs090.agent.db.helper.DBManager;
import com.cs090.agent.network.NetFactory;
import com.cs090.agent.network.OkHttpManager;
import com.cs090.agent.network.OpenUDID_manager;
import com.cs090.agent.util.DeviceUtil;
import com.cs090.agent.util.PreferencesUtils;
import com.cs090.agent.weex.WeexModule;
import com.cs090.agent.weex.adapter.HttpAdapter;
import com.cs090.agent.weex.adapter.ImageAdapter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.socks.library.KLog;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseApplication extends Application{

    /**
     * Can be null for a while after startup, because the OpenUDID path fills it only after the
     * delayed read; callers should go through getAppDeviceId, which retries.
     */
    public static String DEVICE_ID; // 设备id
    public static String PATH;//应用存放数据的路径
    public static Gson gson;
    private DBManager mDbManager;

    private DisplayImageOptions headImageOptions, ADImageOptions,viewPageImageOptions
            ,mainPageGridViewImageOptions;

    /**
     * Assigned only in onCreate, so getInstance returns null until the Application object has been
     * created.
     */
    private static BaseApplication instance;

    private static Tencent mTencent;

    private static IWXAPI wxapi;

    private static ImageLoader mImageLoader;

    private static User user;


    @Override
    public void onCreate() {
        super.onCreate();

        // Keeps the first assigned instance, so a repeated onCreate call does not replace it.
        if (instance == null) {
            instance = this;
        }

        KLog.init(true);
        mDbManager = new DBManager (this);
        gson = new Gson();

        // Must run before any caller uses getImageLoader, because that method returns the same
        // ImageLoader singleton that is initialised here.
        initImageLoaderConfig ();
        initDevicedId();

        // Sets up the network layer with OkHttpManager as the implementation class and this
        // application as context.
        NetFactory.initNetManager (OkHttpManager.class, this);

        regToWX();

        initWeex();

        closeAndroidPDialog();

    }

    private void initWeex() {
        InitConfig config = new InitConfig.Builder().setImgAdapter(new ImageAdapter())
                .setHttpAdapter(new HttpAdapter())
                .build();

        WXSDKEngine.initialize(this, config);

        try {
            // Registers WeexModule under the name "event" so Weex pages can call it by that name;
            // if registration throws, the error is only printed and the engine stays initialised.
            WXSDKEngine.registerModule("event", WeexModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /** 初始化设备id*/
    private void initDevicedId() {
        // 先尝试从本地获取
        String tempId = PreferencesUtils.getStringPreference(this, "CS090Agent","devicId", "");
        // A missing or empty stored id falls through to the OpenUDID path.
        if (!TextUtils.isEmpty(tempId)) {
            DEVICE_ID = tempId;
        } else {
            OpenUDID_manager.sync (this);
            Handler handler = new Handler();
            // OpenUDID sync finishes asynchronously, so the id is read about one second later. If
            // it is still not initialised, DEVICE_ID stays null until getAppDeviceId() retries.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (OpenUDID_manager.isInitialized()) {
                        DEVICE_ID = OpenUDID_manager.getOpenUDID ();
                        DeviceUtil.wirteDeviceIdToSP(DEVICE_ID);
                    }
                }
            }, 1000);
        }
    }

    /**
     * 注册微信登录相关的api接口
     */
    private void regToWX() {
        // This registers once at startup; getIWXAPI registers again on every call.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp ("YOUR_WECHAT_APP_ID");
    }

    /**
     * 获取user对象
     */
    public User getLoginUser() {
        return user;
    }



    /**
     * 加载实体对象
     */
    public void setUser(User user) {
        User.setInstance(user);
        // Stored statically and also handed to User.setInstance, so both getLoginUser and User's
        // own instance return the same object.
        BaseApplication.user = user;
    }


    /**
     * 获取实例
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 获取tencent
     */
    public Tencent getTencent() {
        // Created on the first request and then reused for the life of the process.
        if (mTencent == null) {
            mTencent=Tencent.createInstance ("YOUR_QQ_APP_ID", this);
        }

        return mTencent;
    }

    /**
     * 获取微信api
     */
    public IWXAPI getIWXAPI() {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI (this, "YOUR_WECHAT_APP_ID", true);
        }

        // Runs on every call, including when the cached instance is returned.
        wxapi.registerApp ("YOUR_WECHAT_APP_ID");

        return wxapi;
    }

    /**
     * 获取imageLoader
     */
    public ImageLoader getImageLoader() {
        if(mImageLoader == null){
            // Returns the singleton that initImageLoaderConfig configured in onCreate.
            mImageLoader = ImageLoader.getInstance();
        }
        return mImageLoader;
    }
    /**
     * 初始化ImageLoader配置
     */
    private void initImageLoaderConfig() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×1000 image takes
        // about 2 MB in memory rather than 4 MB, at the cost of transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置在内存中缓存
                .cacheOnDisk(true) // 外存缓存
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Priority 3 is below the normal thread priority of 5. With LIFO order the most recently
        // requested images load first, for example the rows currently on screen while a list
        // scrolls. denyCacheImageMultipleSizesInMemory keeps only one decoded size of each URI in
        // memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 使用hashCode为缓存文件命名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init (config);
    }

    /**
     * Each of these option getters builds its DisplayImageOptions on first call and caches it in
     * an instance field. The set differs only in its placeholder images and in whether EXIF
     * orientation is applied.
     */
    public DisplayImageOptions getHeadImageOptions() {
        if (headImageOptions == null) {
            headImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.shop_user_bg) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.shop_user_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return headImageOptions;
    }

    public DisplayImageOptions getADImageOptions() {
        if (ADImageOptions == null) {
            ADImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.mipmap.common_loading0_bg) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.common_loading0_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return ADImageOptions;
    }

    public DisplayImageOptions getViewPageImageOptions() {
        if (viewPageImageOptions == null) {
            viewPageImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.iamge_upload)
                    .showImageForEmptyUri(R.mipmap.default_no_pic) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.default_no_pic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();
        }
        return viewPageImageOptions;
    }

    public DisplayImageOptions getMainPageGridViewImageOptions() {
        if(mainPageGridViewImageOptions == null ){
            mainPageGridViewImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.color.default_image_bg)
                    .showImageForEmptyUri(R.color.default_image_bg) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.color.default_image_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();
        }
        return mainPageGridViewImageOptions;
    }

    /**设置设备id */
    public static void setDeviceId(String newId) {
        DEVICE_ID = newId;
    }

    /** 获取设备id */
    public String getAppDeviceId() {
        // If the id is empty, OpenUDID is asked directly and a non-empty answer is saved to
        // preferences. Otherwise initDevicedId runs again, which either reads preferences or
        // starts another sync with a delayed read, so this call can still return null or empty and
        // a later call picks up the result.
        if (TextUtils.isEmpty(DEVICE_ID)) {
            DEVICE_ID = OpenUDID_manager.getOpenUDID ();
            if (!TextUtils.isEmpty(DEVICE_ID)) {
                DeviceUtil.wirteDeviceIdToSP(DEVICE_ID);
            } else {
                initDevicedId();
            }
        }

        return DEVICE_ID;
    }

    /** 通过反射标记隐藏API警告已显示，屏蔽其弹窗 */
    private void closeAndroidPDialog(){
        try {
            // Looks up the PackageParser$Package constructor and makes it accessible; any
            // exception is printed and the second block still runs.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static currentActivityThread method and
            // sets its mHiddenApiWarningShown flag to true, so the platform treats the hidden-API
            // warning dialog as already shown. If the class, method or field is absent, the
            // exception is printed and startup continues.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
