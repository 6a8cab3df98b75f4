package com.torbedor.network.net;

/**
 * des:网络通信操作定义
 */
public class NetWorkContacts {

    /**
     * NetRequest handles -1 and 0 as HTTP event codes.
     */
    public static final int HTTP_NET_TYPE_INVALID = -1; //无网络

    /**
     * Distinct powers of two: 1, 2, 4, 8.
     */
    public static final int GET_URL_USE_CACHE = 1;//正常读写文件读缓存
    public static final int GET_URL_REQUEST = 2;//只请求网络
    public static final int GET_URL_CACHE_INVALID_REQUEST = 4;//先请求网络返回，缓存返回需要再判断
    public static final int GET_URL_SAVE_CACHE = 8;//先请求网络返回，而且缓存当前请求返回内容

    public static final int HTTP_EVENT_ON_ERROR = 0; //网络请求出错
    public static final int HTTP_EVENT_ON_FINISH_STRING = 5; //结束网络请求返回数据类型为String, 用于json解析等 obj = url+postfix
}
