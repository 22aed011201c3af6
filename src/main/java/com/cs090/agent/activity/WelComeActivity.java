/*
 * Launcher that only routes to other screens; it has no layout of its own.
 */
package com.cs090.agent.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：打开首页，再把登录页压在首页之上（登录成功后登录页 finish，回到首页）。
 * 保存过登录信息时登录页和首页都用保存的密码自动登录；登录页自动登录失败时留在登录页提示。
 */
public class WelComeActivity extends UIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basetitle = "启动页";

        // The order matters: the second start puts LoginActivity above IndexActivity, and finish
        // takes this launcher off the back stack so Back never returns to it.
        startActivity(new Intent(this, IndexActivity.class));
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
