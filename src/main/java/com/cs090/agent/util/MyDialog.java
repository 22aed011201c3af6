/*
 * A plain Dialog without a title bar, whose content layout is set and shown in one call.
 */
package com.cs090.agent.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 屏幕中间显示的自定义布局对话框（如版本更新提示）。
 * 用法：new MyDialog(ctx).showDialog(R.layout.xxx)，再 findViewById 设置内容。
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    /** 设置布局（无标题栏）并显示 */
    public void showDialog(int layoutResID) {
        // This must run before setContentView, so call showDialog only once per instance.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        show();
    }
}
