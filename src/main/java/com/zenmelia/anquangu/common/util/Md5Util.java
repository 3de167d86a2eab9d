/*
 * Hashes text with MD5 and renders the 16 digest bytes as hex. A missing algorithm is rethrown as
 * an unchecked IllegalStateException.
 */
package com.zenmelia.anquangu.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class Md5Util {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String getMD5String(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff makes the byte unsigned: byte -1 gives "ff" and 10 gives "0a", always two
                // digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
