/*
 * Serializable carrier for one push message: public fields hold its id, title, content, validity
 * time, action, network setting, icon and jump URLs, and extension data. Callers fill and read
 * these fields directly. The constructor sets nothing, so string fields start as null, mPushNet as
 * 0 and mShowBadge as false. Int constants give the codes for message types, actions and network
 * conditions.
 */
package com.torbedor.shortplay.push.bean;

import java.io.Serializable;

public class PushItem implements Serializable {


    /**
     * 智能推送类型
     */
    public static final int TYPE_UPLOAD_HTTP_LOG = 1;
    public static final int TYPE_MSG_CENTER = 2;
    public static final int TYPE_NEW_MSG_CENTER = 3;
    public static final int TYPE_BREAK_PAY = 4;
    public static final int TYPE_FORCE_TEST = 2;
    public static final int TYPE_TOASE = 1;
    public static final int TYPE_UPDATE_NOTIFY = 6;

    /**
     * 行为设置
     */
    public static final int ACTION_LINK_OUTSIDE = 1;
    public static final int ACTION_LINK_WITHIN = 2;
    public static final int ACTION_START_SHELF = 3;//启动书架
    public static final int ACTION_APP_DOWNLOAD = 4;
    public static final int ACTION_APP_PAGE = 5;//第三方应用页面
    public static final int ACTION_SAFE_MODE = 6;//开启托底模式
    public static final int ACTION_REFRESH_PULL = 7;//拉起并刷新
    public static final int ACTION_MSG_CHANNEL = 8;//弹窗
    public static final int ACTION_APM_CHANNAL = 9;//监控2.0
    public static final int ACTION_ADD_BOOK_SHELF = 99;//加入书架

    /**
     * 推送网络参数设置
     */
    public static final int NET_WIFI = 1;
    public static final int NET_NOT_WIFI = 2;
    public static final int NET_ALL = 3;


    /**
     * A fixed serialVersionUID lets serialized instances still be read after fields change, as
     * long as the changes stay compatible.
     */
    public static final long serialVersionUID = 6884880080924702285L;


    public String mPushID;//推送ID
    public String mPushTitle;//推送标题
    public String mPushContent;//推送内容
    public String mPushInvaidTime;//消息有效时间
    public String mPushAction;//推送动作
    public int mPushNet; //推送网络参数

    public String mPushIconURL; //推送图标URL
    public String mPushJumpUrl; //推送跳转参数URL
    public String mPushData;//推送自定义扩展参数
    public boolean mShowBadge;

    public String mPushExtralStr;  //扩展字段
    public String mPushCustomData; //自定义字段

    public PushItem() {
    }

    @Override
    public String toString() {
        // Prints all twelve fields, with quotes around the string values except mPushCustomData,
        // which is printed bare.
        return "PushItem{" +
                "mPushID='" + mPushID + '\'' +
                ", mPushTitle='" + mPushTitle + '\'' +
                ", mPushContent='" + mPushContent + '\'' +
                ", mPushInvaidTime='" + mPushInvaidTime + '\'' +
                ", mPushAction='" + mPushAction + '\'' +
                ", mPushNet=" + mPushNet +
                ", mPushIconURL='" + mPushIconURL + '\'' +
                ", mPushJumpUrl='" + mPushJumpUrl + '\'' +
                ", mPushData='" + mPushData + '\'' +
                ", mShowBadge=" + mShowBadge +
                ", mPushExtralStr='" + mPushExtralStr + '\'' +
                ", mPushCustomData=" + mPushCustomData +
                '}';
    }
}
