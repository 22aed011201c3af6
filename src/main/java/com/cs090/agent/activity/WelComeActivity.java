package com.cs090.agent.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cs090.agent.util.PreferencesUtils;

/**
 * 启动页：打开首页；没有保存过登录信息时再把登录页压在首页之上（登录成功后登录页 finish，回到首页）。
 * 保存过登录信息时由首页自己自动登录。
 */
public class WelComeActivity extends UIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basetitle = "启动页";

        startActivity(new Intent(this, IndexActivity.class));
        boolean isSaveOK = PreferencesUtils.getBooleanPreference(this, "CS090Agent", "isSaveUserOK", false);
        if (!isSaveOK) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
