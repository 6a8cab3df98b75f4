/*
 * Hashes strings or bytes with MessageDigest and formats the hash as hex.
 */
package com.torbedor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex digits; "" on a null input.
 */
public class MD5 {

    public static String getMD5(String str) {
        if (str == null) {
            return "";
        }
        // Strings are hashed as their UTF-8 bytes.
        return getMD5(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String getMD5(byte[] data) {
        return digest("MD5", data);
    }

    static String digest(String algorithm, byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The mask drops sign extension: byte 0xAB (-85) >> 4 is -6, and & 0xF gives 10,
                // written 'a'.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown algorithm name is logged and gives "".
            LOG.e(e);
            return "";
        }
    }
}
