/*
 * Encrypts and decrypts UTF-8 strings with Triple DES, fitting the key to 24 bytes and carrying
 * ciphertext as Base64 text. Both directions log a failure through LogUtils.e and return "".
 */
package com.telvotec.utils;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密，密文为Base64字符串。
 * 密钥取key的UTF-8字节，不足24字节补0，超出部分舍去。
 */
public class DesedeUtil {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private static SecretKeySpec getKey(String key) throws Exception {
        byte[] keyBytes = new byte[24];
        byte[] src = key.getBytes("UTF-8");
        // A 10-byte key fills bytes 0 to 9 and leaves 10 to 23 zero, while a 30-byte key loses its
        // last 6 bytes.
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        return new SecretKeySpec(keyBytes, ALGORITHM);
    }

    /**
     * 加密，失败返回""
     */
    public static String encodeDesede(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            // With PKCS5 padding even empty content yields one 8-byte block, so a successful call
            // never returns "".
            byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
            return new String(Base64.encodeBase64(encrypted), "UTF-8");
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return "";
        }
    }

    /**
     * 解密，失败返回""
     */
    public static String decodeDesede(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A null key or content, bad Base64, or a key that makes the padding check fail all
            // throw inside the try and end as "".
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            byte[] decrypted = cipher.doFinal(Base64.decodeBase64(content.getBytes("UTF-8")));
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return "";
        }
    }
}
