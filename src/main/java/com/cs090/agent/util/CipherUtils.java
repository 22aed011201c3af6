/*
 * Symmetric encryption helper. encrypt turns UTF-8 text into Base64 ciphertext and decode reverses
 * it; both build the key through getKey from the same string. A Cipher is created per call, and
 * any failure (key, padding or Base64) is thrown to the caller as an Exception.
 */
package com.cs090.agent.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding），密钥取 key 的 UTF-8 字节前 8 位，密文为 Base64（NO_WRAP）。
 * 与服务端的 endata 及本地保存的密码使用同一算法。
 */
public class CipherUtils {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /** 加密：明文（UTF-8）→ Base64 密文 */
    public static String encrypt(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
        byte[] result = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /** 解密：Base64 密文 → 明文（UTF-8） */
    public static String decode(String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(key));
        byte[] result = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(result, "UTF-8");
    }

    private static SecretKey getKey(String key) throws Exception {
        // DESKeySpec 只使用前 8 个字节
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        // DESKeySpec needs at least 8 bytes, so a key whose UTF-8 form is shorter throws here.
        return SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }
}
