/*
 * Bridges a Weex page to native code: openURL and openModule hand their string to the hosting
 * activity, and getTopAd gives the page's callback to an ITopAdable before requesting "1" from it.
 * The activity comes from the module's WXSDKInstance context, and destroy releases the ITopAdable.
 */
package com.cs090.agent.weex;

import android.app.Activity;

import com.cs090.agent.activity.IndexWeexActivty;
import com.cs090.agent.weex.able.ITopAdable;
import com.cs090.agent.weex.entity.TopAd;
import com.socks.library.KLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

public class WeexModule extends WXModule implements Destroyable {

    public void setIindex(IMyWeexModuleInterface.Iindex iindex) {
        this.iindex = iindex;
    }

    public IMyWeexModuleInterface.Iindex iindex;

    private ITopAdable iTopAdable = new TopAd(mWXSDKInstance);

    @JSMethod
    public void openURL(String url) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        // Forwards and logs true only when both type checks pass; an IndexWeexActivty without
        // Iindex does nothing and logs nothing.
        if (activity instanceof IndexWeexActivty) {


            if (activity instanceof IMyWeexModuleInterface.Iindex) {
                KLog.e("WeexModule", true);
                ((IMyWeexModuleInterface.Iindex) activity).openURL(url);
            }
        } else {
            KLog.e("WeexModule", false);
        }
    }

    @JSMethod
    public void openModule(String module) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity instanceof IndexWeexActivty) {


            if (activity instanceof IMyWeexModuleInterface.Iindex) {
                KLog.e("WeexModule", true);
                ((IMyWeexModuleInterface.Iindex) activity).openModule(module);
            }
        } else {
            KLog.e("WeexModule", false);
        }
    }

    /**
     * Exposes the module's Weex instance to native callers.
     */
    public WXSDKInstance getWXInsatance() {
        return mWXSDKInstance;
    }

    /**
     * 获取顶端广告位
     *
     * @param callback JSCallback
     */
    @JSMethod
    public void getTopAd(JSCallback callback) {
        // The callback must be set before the request so the result reaches this page's callback.
        iTopAdable.setJSCallBack(callback);
        iTopAdable.getTopAd("1");
    }

    @Override
    public void destroy() {
        iTopAdable.destroy();
    }
}
