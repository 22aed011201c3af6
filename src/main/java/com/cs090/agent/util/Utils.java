/*
 * A grab bag of helpers used across screens. It covers screen size in px, version name and dp
 * conversion delegated to DeviceUtil and ScreenUtil, intents for the dialer and the SMS app, cache
 * and .nomedia directories, and image helpers. parseImgPath resolves a picked uri to a file path,
 * falling back to CameraUtils.getRealFilePath. readPictureDegree gives the EXIF rotation that
 * rotaingImageView can apply to a decoded bitmap.
 */
package com.cs090.agent.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 通用工具：屏幕尺寸、版本、电话短信、图片处理
 */
public class Utils {

    /** 屏幕宽度（px） */
    public static int GetScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 屏幕高度（px） */
    public static int GetScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp 转 px */
    public static int dip2px(Context context, float dpValue) {
        return ScreenUtil.dip2px(context, dpValue);
    }

    /** 当前应用的 versionName */
    public static String getVersionName(Context context) {
        return DeviceUtil.getVersionName(context);
    }

    /**
     * 打电话：打开拨号界面并填好号码（ACTION_DIAL，不需要 CALL_PHONE 权限，由用户确认拨出）
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity Context, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 给指定号码发短信（打开短信编辑界面） */
    public static void sendSMS(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 打开短信编辑界面并填好内容，收件人由用户选择 */
    public static void sendSMS2(Context context, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 缓存目录：SD卡可用时为应用的外部缓存目录，否则为内部缓存目录 */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        // getExternalCacheDir can still return null while storage is mounted, and the second check
        // covers that case.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /** 创建目录，并在其中放一个 .nomedia 文件，让图库不扫描它 */
    public static void createFileNomedia(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing .nomedia file is left as it is, and a failure to create one is only logged.
        File nomedia = new File(dir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 读取图片 EXIF 中的旋转角度（0/90/180/270） */
    public static int readPictureDegree(String path) {
        // The degree stays 0 for normal orientation, for flipped or transposed tags, and when
        // reading the EXIF data throws IOException.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /** 按角度旋转图片；角度为 0 时原样返回，否则返回新图并回收原图 */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The last argument turns on filtering. For example, angle 90 on a 400x300 bitmap gives
        // 300x400.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the same object, which must not be recycled because it is the
        // return value.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 选图返回的 content uri 转文件路径。4.4 起 ACTION_GET_CONTENT 可能返回文档 uri，
     * 媒体文档按 id 到媒体库查，SD卡文档按相对路径拼出；其它按媒体库 DATA 列查询。
     */
    public static String parseImgPath(Uri uri, Context context) {
        // Document uris exist only from KitKat on, so older devices go straight to the media store
        // lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            return parseDocumentPath(uri, context);
        }
        return CameraUtils.getRealFilePath(context, uri);
    }

    @TargetApi(19)
    private static String parseDocumentPath(Uri uri, Context context) {
        String docId = DocumentsContract.getDocumentId(uri);
        // Document ids have the form type:value, such as "primary:DCIM/a.jpg" for storage or
        // "image:42" for media. split[1] is therefore the relative path or the numeric id.
        String[] split = docId.split(":");
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Builds the absolute path from the primary external storage root plus the relative
            // part.
            return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Long.parseLong throws NumberFormatException if the part after the colon is not a
            // number.
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    Long.parseLong(split[1]));
            return CameraUtils.getRealFilePath(context, contentUri);
        }
        // Other providers fall back to the DATA column query, which returns null when nothing is
        // found.
        return CameraUtils.getRealFilePath(context, uri);
    }
}
