package org.quanoria.reactnative.baidumap.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务端加密数据的解密: AES/ECB/PKCS5Padding, Base64 密文, 密钥取自设置 gallalor.aes.key
 */
public class AesUtil {

    private static final String KEY = System.getProperty("gallalor.aes.key", "0123456789abcdef");

    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
