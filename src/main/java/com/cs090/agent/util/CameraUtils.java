/*
 * Helpers for taking and picking photos: building a target file for the camera, turning a returned
 * Uri into a file path, and decoding a Uri into a Bitmap. Utils.parseImgPath also uses
 * getRealFilePath for uris that are not documents.
 */
package com.cs090.agent.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 拍照/选图相关
 */
public class CameraUtils {

    /**
     * 拍照输出文件：SD卡 /cs090agent/Images/ 下以当前毫秒命名的 jpg（目录不存在时创建）
     */
    public static File getCameraFile() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/cs090agent/Images/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Naming by the current millisecond gives calls in different milliseconds different names.
        // Only the directory is created here, not the file itself.
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * uri 转文件路径：file uri 直接取路径，content uri 查询媒体库的 DATA 列；查不到时返回 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        String path = null;
        // A uri without a scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row or a DATA column was found.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 按 uri 解码图片，打不开时返回 null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            // The stream is passed straight to decodeStream, which returns null if the data cannot
            // be decoded as an image.
            return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
