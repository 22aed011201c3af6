/*
 * Keeps one shared NetManager in a static field and picks the implementation by the simple name of
 * the Class passed in. Only "OkHttpManager" is recognised, and any other name leaves the field as
 * it was. initNetManager has to run before cancleRequest, which calls straight through the field.
 */
package com.cs090.agent.network;

import android.app.Application;

public class NetFactory {
    
    private static NetManager instance;

    public static NetManager getInstance() {
        return instance;
    }

    public static void setInstance(NetManager instance) {
        NetFactory.instance = instance;
    }

    /**
     * Unlike initNetManager, this does not call init, so the timeouts set in OkHttpManager.init
     * are not applied here.
     */
    public static NetManager creator(Class mClass) {
        String type = mClass.getSimpleName();
        switch(type) {
            case "OkHttpManager" :
                instance = OkHttpManager.getInstance();
                break;
            /** 如果更换其他网络请求库,在这处修改 */
            default :

                break;
        }
        return instance;
    }
    
    public static <T extends NetManager>void initNetManager(Class<T> mClass, Application app) {
    	String type = mClass.getSimpleName();
        switch(type) {
            case "OkHttpManager" :
            	instance = OkHttpManager.getInstance();
            	instance.init(app);
                break;
            /** 如果更换其他网络请求库,在这处修改 */
            default :

                break;
        }
    }

    /**
     * 取消网络请求
     */
    public static void cancleRequest(String tag) {
        // Cancels every request that was tagged with this string.
        instance.cancle(tag);
    }
}
