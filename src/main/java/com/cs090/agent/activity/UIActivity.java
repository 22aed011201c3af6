/*
 * Reports each page's start and end to Baidu statistics under basetitle, so subclasses must set
 * basetitle in onCreate, before the first onResume.
 */
package com.cs090.agent.activity;

import android.support.v7.app.AppCompatActivity;

import com.baidu.mobstat.StatService;

/**
 * 普通界面的 Activity 基类（不注册 EventBus）。basetitle 是百度统计的页面名。
 */
public class UIActivity extends AppCompatActivity {

    /**
     * 页面统计名，子类在 onCreate 中设置
     */
    protected String basetitle;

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
}
