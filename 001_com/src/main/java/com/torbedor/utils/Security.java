package com.torbedor.utils;

/**
 * Digests used for request signatures.
 */
public class Security {

    /**
     * MD5 hex of the text.
     */
    public static String hash(String source) {
        return MD5.getMD5(source);
    }

    /**
     * SHA-256 hex of the text.
     */
    public static String hash256(String source) {
        return SHA256.getSHA256(source);
    }
}
