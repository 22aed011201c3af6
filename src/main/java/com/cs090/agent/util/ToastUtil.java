package com.cs090.agent.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast, the same as DialogUtil.showToast.
 */
public class ToastUtil {

    /** 短时间显示一条文字提示 */
    public static void TextToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
