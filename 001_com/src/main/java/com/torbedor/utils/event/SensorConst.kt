package com.torbedor.utils.event

/**
 * These are plain vals rather than const. Java code reads them through SensorConst.INSTANCE
 * getters, and they cannot be used as annotation arguments. Editing a string changes the reported
 * key or value for every caller.
 */
object SensorConst {

    val PROJECT = "project"

    val IS_LOGIN = "is_login"

    // 页面
    val PAGE = "page"

    // 页面名称
    val PAGE_TYPE = "page_type"

    // 前一页面
    val FROM_PAGE = "from_page"

    // 前一页面名称
    val FROM_PAGE_TYPE = "from_page_type"

    // 打点类型（点击、进入、退出）
    val TRACKING_TYPE = "tracking_type"

    // tabBar所在tab页面名
    val BAR_TAB = "bar_tab"

    // 顺位
    val POSITION = "position"

    // 动态模块名称
    val DYNAMIC_FEED_CONTENT = "dynamic_feed_content"


    // 所在顶层tab名
    val TOP_TAB = "top_tab"

    // 所在顶层tab类型
    val TOP_TAB_TYPE = "top_tab_type"

    // 点击区域
    val CLICK_AREA = "click_area"


    /********查看相关共用的字段 - start********/
    // 短剧 id
    val DUANJU_ID = "duanju_id"

    // 短剧名称
    val DUANJU_NAME = "duanju_name"

    // 剧集 id
    val JUJI_ID = "juji_id"

    // 剧集名称
    val JUJI_NAME = "juji_name"

    /********查看相关共用的字段 - end********/

    /***************弹窗相关字段 -start*******************/
    // 弹窗名称
    val WINDOW_NAME = "window_name"

    // 启动信息类型
    val WINDOW_TYPE = "window_type"

    // 启动信息内容
    val CONTET = "contet"
    /***************弹窗相关字段 -end*******************/

     // 启动信息类型 -- 广告
     val EVENNT_TYPE_AD = "ad"
    // 启动信息类型 -- 频控
     val EVENNT_TYPE_TIP = "tip"
      // 启动信息类型 -- 其他
     val EVENNT_TYPE_OTHER = "ohter"

    //访问个人中心页面
    val EVENT_MINE_EXPOSURE = "enter_mine_page"


    //初始化
    val EVENNT_TYPE_INIT = "init"
    //页面曝光
    val EVENNT_TYPE_PAGE_EXPOSURE = "page_exposure"
    //元素曝光
    val EVENNT_TYPE_ELEMENT_EXPOSURE = "element_exposure"
    //元素点击
    val EVENNT_TYPE_ELEMENT_CLICK = "element_click"
    //时长
    val EVENNT_TYPE_TIME = "time"
    // 投放事件
    val EVENNT_TYPE_TOUFANG = "toufang"
    // 弹窗
    val EVENNT_TYPE_POPWINDOW = "popwindow"
    // 弹窗点击
    val EVENNT_TYPE_CLICKWINDOW = "clickwindow"

    /*******************pay********************/
    val PAY_TYPE = "pay_type"
    val PAY_LEVEL = "pay_level"

    /**
     * This key is separate from CONTET above, and the two report different strings.
     */
    val CONTENT = "content"

    // 弹窗点击
    val top_tab = "clickwindow"
}
