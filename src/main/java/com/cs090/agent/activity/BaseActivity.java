package com.cs090.agent.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mobstat.StatService;

import de.greenrobot.event.EventBus;

/**
 * 带 EventBus 的 Activity 基类：onCreate 时把自己注册到 EventBus，onDestroy 时注销，
 * 所以子类必须至少声明一个 onEvent* 方法。basetitle 是百度统计的页面名。
 */
public class BaseActivity extends AppCompatActivity {

    public EventBus eventBus = EventBus.getDefault();

    /**
     * 页面统计名，子类在 onCreate 中设置
     */
    protected String basetitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, basetitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, basetitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }
}
