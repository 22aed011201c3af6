/*
 * A Dialog shown at full width along the bottom of the screen, with a content layout the caller
 * supplies through showDialog.
 */
package com.cs090.agent.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的选择框（拨打电话、编辑/删除、分享），内容由调用方的布局决定。
 * 用法：new MyConfirmDialog(ctx).showDialog(R.layout.xxx, 0, 0)，再 findViewById 设置内容和点击；
 * 关闭后可再次 show()。
 */
public class MyConfirmDialog extends Dialog {

    public MyConfirmDialog(Context context) {
        super(context);
    }

    /**
     * 设置布局并显示在屏幕底部，宽度撑满。
     * @param layoutResID 内容布局
     * @param x 相对底部居中位置的水平偏移（px）
     * @param y 距屏幕底部的距离（px）
     */
    public void showDialog(int layoutResID, int x, int y) {
        // requestWindowFeature must come before setContentView, so call showDialog once and use
        // show() for later displays.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResID);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        // Only the width is forced; the height stays as the layout wraps it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        show();
    }
}
