/*
 * Holds the user-center base address and builds the PEM URL endpoint from it.
 */
package com.torbedor.iReader.app.identity;

public class URL {

    public static String URL_UC_HTTPS_BASE = "https://account-test.example";// 用户中心

    // pem证书地址获取
    public static final String URL_POSTAL_PEM_URL_GET_PATH = "/usercenter/pem_url/get";
    /**
     * Built once when the class loads, so later changes to the base do not reach it.
     */
    public static final String URL_POSTAL_PEM_URL_GET = URL_UC_HTTPS_BASE + URL_POSTAL_PEM_URL_GET_PATH;

}
