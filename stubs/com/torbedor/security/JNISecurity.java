// Stand-in for the native request-signing library (not available): signs the origin string with HMAC-SHA256 (iReader.JNI.util.JNISecurity) under the key the mode names, and reports version and key name in the headers.
package com.torbedor.security;

import java.util.Map;

public class JNISecurity {

    /**
     * @param release   release key when true, sandbox key otherwise; its name goes to header
     *                  X-SIG-Sec, the scheme version to X-SIG-Ver
     * @param timestamp already the last part of origin
     */
    public static byte[] a(boolean release, byte[] origin, long timestamp, Map<String, String> headers) {
        String key = release ? "release" : "sandbox";
        headers.put("X-SIG-Ver", "1");
        headers.put("X-SIG-Sec", key);
        try {
            return com.torbedor.iReader.JNI.util.JNISecurity.hash(key, origin);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
