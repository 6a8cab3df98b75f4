/*
 * Holds shared keys and numbers for the player screens: command and parameter names, analytics
 * event, page and field names, live-bus channel keys, play-state values and retry error codes.
 * Only the first five members are const vals, inlined where used; the rest are plain vals read
 * through the object at runtime. The strings act as keys, so changing a value breaks matching with
 * any code that stores or compares the old text.
 */
package com.torbedor.shortplay.player.ui

object Const {
    const val COMMAND_PARAM_CHAPTER_INDEX = "chapterIndex"
    const val COMMAND_PARAM_PLAY_ID = "playId"
    const val COMMAND_PARAM_START_PLAY = "start_play"
    const val COMMAND_PRE_LOAD_AD = "COMMAND_PRE_LOAD_AD"
    /**
     * Evaluates to 30000 as a Long, because the L suffix makes the multiplication run in Long
     * arithmetic.
     */
    const val PRE_LOAD_START = 30 * 1000L

    //精选feed页
    val PAGE_FEATURED = "精选feed页"
    val PAGE_TYPE_FEATURED = "featurefeed"
    val BAR_TAB_NAME = "首页"
    val EVENT_FEATURED_EXPOSURE = "enter_featurefeed_page"
    val EVENT_FEATURED_ELEMENT_EXPOSURE = "get_featurefeed_content"
    val EVENT_FEATURED_CONTET_CLICK = "click_featurefeed_content"

    //播放页
    val PAGE_PLAY = "播放页"
    val PAGE_TYPE_PLAY = "play"
    val EVENT_PLAY_EXPOSURE = "enter_play_page"
    val EVENT_PLAY_CONTET_EXPOSURE = "get_play_content"
    val EVENT_PLAY_CONTENT_CLICK = "click_play_content"
    val EVENT_PLAY_TIME = "play_time"
    val START_TIME = "start_time"
    val END_TIME = "end_time"
    val STAY_TIME = "stay_time"

    val TOUFANG_PLAY_ID = "toufang_play_id"
    val LIVE_BUS_TOU_FANG_REFRESH = "tou_fang_refresh"

    /**
     * PLAY_STATE is the field name, and PLAY_STATE_PLAY and PLAY_STATE_PAUSE are the two values
     * defined for it.
     */
    val PLAY_STATE = "play_state"
    val PLAY_STATE_PLAY = "play"
    val PLAY_STATE_PAUSE = "pause"

    val LIVE_BUS_REFRESH = "refresh"
    val LIVE_BUS_NEXT_PLAY = "nextPlay"
    val LIVE_HIDE_LOADING = "hideLoading"
    val TAG_PLAYER = "TAG_PLAYER"
    val REQUEST_GOTO_PLAYER_DATA = "REQUEST_GOTO_PLAYER_DATA"


    //强更弹窗
    val EVENT_UPDATETIPWINDOW_EXPOSURE = "enter_updatetipwindow_page"
    val EVENT_UPDATETIPWINDOW_CONTENT_CLICK = "click_updatetipwindow_content"
    val PAGE_TYPE_UPDATETIPWINDOW = "updatetipwindow"
    val EVENT_UPDATETIPWINDOW_CONTENT_EXPOSURE = "get_updatetipwindow_content"

    //追剧日历编辑结果
    val EVENT_TASK_CALENDER_RESULT = "task_calender_result"

    //追剧日历编辑页面
    val POSITION_REMIND = "remind"
    val POSITION_LEFTWINDOW = "leftwindow"
    val POSITION_AUTO = "auto"
    val POSITION_NUMBER = "position_number"
    val POSITION_RIGHTBAR = "rightbar"
    val MAIN_DUANJU_ID = "main_duanju_id"
    val MAIN_DUANJU_NAME = "main_duanju_name"
    val MAIN_JUJI_ID = "main_juji_id"
    val MAIN_JUJI_NAME = "main_juji_name"
    val REQ_RESULT = "req_result"
    val COUNTDOWN_TIME = "countdown_time"

    //视频完播页
    val EVENT_VIDEOENDING_CONTENT_CLICK           = "click_videoending_content"
    val EVENT_VIDEOENDING_EXPOSURE             = "enter_videoending_page"
   val PAGE_TYPE_VIDEOENDING                   = "videoending"
    val EVENT_VIDEOENDING_CONTENT_EXPOSURE            = "get_videoending_content"

    val COMMAND = "transact_command"
    val COMMAND_PRE_LOAD_REWARD_VIDEO = "COMMAND_PRE_LOAD_REWARD_VIDEO"

    //需要客户端重试的错误码
    var listRetryCode: MutableList<Int> = ArrayList<Int>().apply {
        add(-499980)
        add(-499971)

        add(-499899)
        add(-499897)
        add(-499898)
        add(-499896)
        add(-499895)
        add(-499894)
        add(-499893)
        add(-499799)
        add(-1414092869)

        add(-499981)
    }
}
