/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns the digest as 32 lowercase hex
 * characters.
 */
package net.pribero.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public class MD5 {

    /**
     * @return 32 位小写十六进制的 MD5 值（UTF-8 编码）
     */
    public static String string2MD5(String inStr) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run; the
            // exception is rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
        byte[] md5Bytes = md5.digest(inStr.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder hexValue = new StringBuilder();
        for (byte b : md5Bytes) {
            // Masking with 0xff turns a negative byte into its unsigned value, for example -1 into
            // 255, instead of a sign-extended negative int.
            int val = b & 0xff;
            // toHexString drops leading zeros, so a value below 16 gets a "0" in front: 0x0a
            // becomes "0a", which keeps two characters per byte.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
