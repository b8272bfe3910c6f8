/*
 * Turns a string into its MD5 hex digest, for callers that need a fixed-length fingerprint.
 */
package com.elneria.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public class MD5Util {

    /**
     * UTF-8 字节的 MD5, 32 位小写十六进制。
     */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to run; wrapping it as
            // unchecked spares callers a catch.
            throw new IllegalStateException(e);
        }
    }
}
