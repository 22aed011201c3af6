/*
 * Encodes a bitmap as lossless PNG bytes and can recycle it afterwards.
 */
package com.cs090.agent.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享相关
 */
public class WxUtil {

    /** Bitmap 转 PNG 字节（用作分享缩略图），needRecycle 为 true 时转换后回收 bmp */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compress has copied the pixels into the stream, so the returned
        // bytes stay valid.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
