/*
 * Turns download events into UI. Progress maps a fraction onto the dialog's maximum. Success
 * closes the dialog and passes the file to the system installer, and failure closes it and shows a
 * toast.
 */
package com.cs090.agent.activity.listenner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.cs090.agent.util.ToastUtil;

import java.io.File;

/**
 * 新版本 apk 下载回调（由 DownloadUtils 在主线程调用）：
 * 下载中更新横向进度框，完成后关闭进度框并打开安装界面，失败时关闭进度框并提示。
 */
public class DownLoadListener {

    private Context context;
    private ProgressDialog dialog;

    public DownLoadListener(Context context, ProgressDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * @param progress 已下载比例 0~1
     * @param total    文件总字节数
     */
    public void onProgress(float progress, long total) {
        // Example: progress 0.42 with a dialog maximum of 100 sets 42; the cast truncates, so
        // 0.999 shows 99.
        dialog.setProgress((int) (progress * dialog.getMax()));
    }

    public void onSuccess(File file) {
        dialog.dismiss();
        installApk(file);
    }

    public void onFail(Exception e) {
        e.printStackTrace();
        dialog.dismiss();
        ToastUtil.TextToast(context, "下载失败，请稍后重试");
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because context is any Context, and starting an activity from one that is not an
        // Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 起不能把 file uri 交给其它应用，经 FileProvider 转成 content uri
            uri = FileProvider.getUriForFile(context, "com.cs090.agent.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
