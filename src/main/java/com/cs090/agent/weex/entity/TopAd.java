/*
 * Passes a Weex page's request for top ads to the presenter and returns the answer through a JS
 * callback. The page hands over its callback with setJSCallBack, and getTopAd builds the request
 * parameters for the presenter. The presenter later calls onTopAdSuccess or onTopAdFail on this
 * object, which acts as its View. Both paths build a result map and go through callBack, which
 * delivers at most one result for each registered callback. destroy drops the callback and cancels
 * the pending request.
 */
package com.cs090.agent.weex.entity;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.db.entity.TopADData;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.network.JSONResponse;
import com.cs090.agent.project.contract.TopAdDataContract;
import com.cs090.agent.project.presenter.TopAdDataPresenterImpl;
import com.cs090.agent.weex.able.ITopAdable;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weex 模块取顶部广告：和 IndexActivity 一样用当前用户的 token 请求 get_topad，
 * 结果交给 JS 回调：{errorCode, errorMsg, data: [{imgurl, adtype, imglink}]}，失败时只有 errorCode/errorMsg（服务器的）。
 */
public class TopAd implements ITopAdable, TopAdDataContract.View {

    private WXSDKInstance mWXSDKInstance;
    private JSCallback mJSCallback;
    private TopAdDataContract.Presenter presenter;

    public TopAd(WXSDKInstance wxsdkInstance) {
        mWXSDKInstance = wxsdkInstance;
        // The presenter gets this object as its View, so its results come back to the onTopAd
        // methods below.
        presenter = new TopAdDataPresenterImpl(this);
    }

    /**
     * 本版本不用，WeexModule 只调用 getTopAd
     */
    @Override
    public void getCurrentTopad(String getType, String timeOut, String address) {
    }

    /**
     * @param positon 广告位
     */
    @Override
    public void getTopAd(String positon) {
        JSONObject params = new JSONObject();
        try {
            User user = BaseApplication.getInstance().getLoginUser();
            // Without a logged-in user no token is sent, and the request still goes out with the
            // position alone.
            if (user != null) {
                params.put("token", user.getToken());
            }
            params.put("position", positon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is sent even if building the parameters threw, in which case later keys such
        // as position may be missing.
        presenter.getTopAdData(0, params);
    }

    @Override
    public void setWXSDKInstance(WXSDKInstance wxsdkInstance) {
        mWXSDKInstance = wxsdkInstance;
    }

    @Override
    public void destroy() {
        // The callback is cleared before the cancel, so nothing the cancel triggers can reach the
        // page.
        mJSCallback = null;
        presenter.cancleTopAdRequest();
        mWXSDKInstance = null;
    }

    @Override
    public void setJSCallBack(JSCallback callBack) {
        mJSCallback = callBack;
    }

    @Override
    public void onTopAdSuccess(JSONResponse response) {
        List<Map<String, String>> ads = new ArrayList<>();
        try {
            for (TopADData ad : TopADData.fillList(new JSONArray(response.getData()))) {
                Map<String, String> item = new HashMap<>();
                item.put("imgurl", ad.getImgurl());
                item.put("adtype", ad.getAdtype());
                item.put("imglink", ad.getImglink());
                ads.add(item);
            }
        } catch (JSONException e) {
            // If parsing throws, the page still gets a success code, with the items added before
            // the throw, possibly none.
            e.printStackTrace();
        }
        Map<String, Object> result = new HashMap<>();
        result.put(ERROR_CODE, ErrorCode.SUCCESS);
        result.put(ERROR_MSG, ErrorMsg.SUCCESS);
        result.put("data", ads);
        callBack(result);
    }

    /**
     * TopAdDataPresenterImpl 按 (msg, code) 的顺序回调
     */
    @Override
    public void onTopAdFail(String msg, String code) {
        Map<String, Object> result = new HashMap<>();
        result.put(ERROR_CODE, code);
        result.put(ERROR_MSG, msg);
        callBack(result);
    }

    @Override
    public void onTopAdCancle() {
    }

    private void callBack(Map<String, Object> result) {
        if (mJSCallback != null) {
            mJSCallback.invoke(result);
            // Clearing after the invoke means a later result for the same callback is dropped
            // until setJSCallBack installs a new one.
            mJSCallback = null;
        }
    }
}
