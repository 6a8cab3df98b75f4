package com.torbedor.app.shortplay.login.open.config;

/**
 * Login channel passed to ZYAuthorListener callbacks.
 */
public enum ZYPlatformMedia {
    SMS, //短信登录
    ACCOUNT, //账号密码登录
    WECHAT, //微信登录
    ZHIFUBAO, //支付宝登录
    QQ, //QQ
    SINA, //新浪
    DOUYIN, //抖音
    QUICK_CT, //天翼账号一键登录
    QUICK_CM, //中国移动一键登录
    QUICK_CU, //联通一键登录
    UNKNOWN; //未知
}
