/*
 * Hosts the callbacks that IMyWeexModuleInterface.Iindex declares. It only inflates a layout and
 * names the page for statistics. The module then calls openURL, which opens a web page with the
 * login token, or openModule, which only logs.
 */
package com.cs090.agent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cs090.agent.BaseApplication;
import com.cs090.agent.R;
import com.cs090.agent.activity.webview.WebViewActivity;
import com.cs090.agent.db.entity.User;
import com.cs090.agent.weex.IMyWeexModuleInterface;
import com.socks.library.KLog;

/**
 * Weex 版首页的宿主：Weex 模块 "event"（WeexModule）把 openURL / openModule 转给它。
 * 本版本没有界面入口，也不加载 Weex 页面。
 */
public class IndexWeexActivty extends UIActivity implements IMyWeexModuleInterface.Iindex {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_weex);
        basetitle = "首页";
    }

    /**
     * 与 IndexActivity 一样，带上当前用户的 token 打开网页
     */
    @Override
    public void openURL(String url) {
        // With no logged-in user the token stays the initial empty string, so the web page still
        // opens with an empty token extra.
        User user = BaseApplication.getInstance().getLoginUser();
        String token = "";
        if (user != null) {
            token = user.getToken();
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("token", token);
        startActivity(intent);
    }

    /**
     * 本版本没有可打开的原生模块，只记录日志
     */
    @Override
    public void openModule(String module) {
        KLog.i("TAG", "IndexWeexActivty openModule:" + module);
    }
}
