/*
 * Builds and shows the app's standard dialogs: a spinner ProgressDialog that is returned so the
 * caller can dismiss it later, two AlertDialog variants, and a short toast. No state is kept in
 * fields, and each call creates and shows a new dialog, so the Context must be a live Activity.
 */
package com.cs090.agent.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 常用对话框（提示框用 v7 AlertDialog，应用主题为 Theme.AppCompat）
 */
public class DialogUtil {

    /**
     * 显示一个转圈的进度框并返回它（已 show）。
     * buttonText 不为空时加一个按钮，点击时回调 listener；本应用调用时都传 null / ""，即不加按钮。
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message,
                                                    DialogInterface.OnClickListener listener, String buttonText) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Touching outside does not close the dialog, but the back key still can, since
        // setCancelable is left at its default.
        progressDialog.setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(buttonText)) {
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, buttonText, listener);
        }
        progressDialog.show();
        return progressDialog;
    }

    /**
     * "取消"/"确定" 两个按钮的提示框：listeners[0] 为取消，listeners[1] 为确定
     */
    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener[] listeners) {
        // listeners needs at least two entries. Either entry may be null, in which case that
        // button just closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", listeners[0])
                .setPositiveButton("确定", listeners[1])
                .show();
    }

    /**
     * 提示框：positiveText 按钮回调 listener；negativeText 为空时不显示取消按钮
     */
    public static void showAlert(Context context, boolean cancelable, String title, String message,
                                 String positiveText, String negativeText,
                                 DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, listener);
        if (!TextUtils.isEmpty(negativeText)) {
            // The negative button has no listener, so it only dismisses the dialog.
            builder.setNegativeButton(negativeText, null);
        }
        builder.show();
    }

    public static void showToast(Context context, String msg) {
        // Uses the same short duration as ToastUtil.TextToast.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
