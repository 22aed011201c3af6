package com.cs090.agent.activity;

import android.os.Bundle;

import de.greenrobot.event.EventBus;

/**
 * 带 EventBus 的 Activity 基类：onCreate 时把自己注册到 EventBus，onDestroy 时注销，
 * 所以子类必须至少声明一个 onEvent* 方法。basetitle（百度统计的页面名）来自 UIActivity。
 */
public class BaseActivity extends UIActivity {

    public EventBus eventBus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered only after super.onCreate; each registration is paired with the unregister in
        // onDestroy.
        eventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus keeps a reference to the destroyed Activity and keeps delivering
        // events to it.
        eventBus.unregister(this);
    }
}
