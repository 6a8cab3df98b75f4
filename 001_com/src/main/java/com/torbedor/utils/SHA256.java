package com.torbedor.utils;

import java.nio.charset.StandardCharsets;

/**
 * SHA-256 digest as 64 lower-case hex digits; "" on a null input.
 */
public class SHA256 {

    public static String getSHA256(String str) {
        if (str == null) {
            return "";
        }
        return MD5.digest("SHA-256", str.getBytes(StandardCharsets.UTF_8));
    }
}
