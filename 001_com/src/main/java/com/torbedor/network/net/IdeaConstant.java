/*
 * Holds shared constants for idea and note requests: URL query parameter names and some of their
 * int values, JSON field names read from replies, and result codes. There is no logic here, only
 * string keys and int flags. Changing a value changes the wire format for every class that uses
 * it; NetRequest.createDefaultSignParam, for one, puts the account id under URL_PARA_USER.
 */
package com.torbedor.network.net;

public class IdeaConstant {

    /**
     * RESPONSE_OK equals NetRequest.CODE_NET_SUCCESS (0), the server code NetRequest routes to
     * onSuccess, while ERROR_INVALID_JSON differs from NetRequest.CODE_JSON_ERR (-4).
     */
    public static final int ERROR_INVALID_JSON = -9999;
    public static final int RESPONSE_OK = 0;

    public static final String URL_PARA_FETCHTYPE = "fetchData";
    public static final int URL_PARA_FETCHNUM = 0;//只获取数量
    public static final int URL_PARA_FETCHDATA = 1;//只获取数据

    public static final String URL_PARA_BOOKID = "bookId";//笔记对应书籍的id
    public static final String URL_PARA_CHAPTERID = "chapterId";//笔记对应章节的id
    public static final String URL_PARA_UUIDS = "uuids"; //按idea id精确查询
    public static final String URL_PARA_PAGE = "page"; //查询第几页的数据

    public static final String URL_IDEA_QUERYTYPE = "queryType";//查询类型，下面两个值
    public static final int URL_IDEA_QUERYTYPE_PARAGRAPH = 1;//查询段落下面的想法
    public static final int URL_IDEA_QUERYTYPE_ALL = 2; //查询一本书所有想法

    public static final String URL_PARA_SIZE = "size"; //一页显示多少

    public static final String URL_PARA_USER = "usr";

    public static final String URL_PARA_BID = "bid";

    public static final String URL_PARA_GROUPID = "value";

    public static final String URL_PARA_STEP = "step";

    public static final String URL_PARA_STARTCHAPTER = "startChapterId";//起始位置的章节

    public static final String JSON_USER_INFO = "user_info";
    public static final String JSON_DATE_DESC = "date_desc";
    public static final String JSON_NICKNAME = "nick_name";
    public static final String JSON_AVATAR = "avatar";
    public static final String JSON_LEVEL = "level";
    public static final String JSON_IS_VIP = "is_vip";
    public static final String JSON_AVATARFRAME = "avatarFrame";
    /**
     * Same key string as JSON_ISAUTHOR further down, so either constant reads the same field.
     */
    public static final String JSON_IS_AUTHOR = "is_author";


    /**
     * The JSON_PERCENT_ keys mix camel case (notesType, chapterId) with all-lower-case names
     * (positionstart, marktime) and must be matched exactly as written, since JSON keys are
     * case-sensitive.
     */
    public static final String JSON_PERCENT_NOTETYPE = "notesType";
    public static final String JSON_PERCENT_REMARK = "remark";
    public static final String JSON_PERCENT_SUMMARY = "summary";
    public static final String JSON_PERCENT_POSSTART = "positionstart";
    public static final String JSON_PERCENT_POSEND = "positionend";
    public static final String JSON_PERCENT_MARKTIME = "marktime";
    public static final String JSON_PERCENT_CHAPTERNAME = "chaptername";
    public static final String JSON_PERCENT_CHAPTERID = "chapterId";
    /**
     * Differs from JSON_UNIQUECHECK ("uniq_check"); the two are separate keys and cannot be
     * swapped.
     */
    public static final String JSON_PERCENT_UNIQUECHECK = "uniquecheck";
    public static final String JSON_PERCENT_SCALE = "scale";

    public static final String JSON_CODE = "code";
    public static final String JSON_DATA = "data";
    public static final String JSON_BODY = "body";
    public static final String JSON_MSG = "msg";

    public static final String JSON_TOPIC_ID = "topic_id";
    public static final String JSON_CIRCLEID = "circle_id";
    public static final String JSON_VIP_STATUS = "userVipStatus";


    public static final int IDEA_PRIVATE = 1;
    public static final int IDEA_PUBLIC = 2;

    public static final String JSON_CONTENT = "content";
    public static final String JSON_USER_ID = "user";
    public static final String JSON_ISAUTHOR = "is_author";
    public static final String JSON_CHAPTER_COUNTS = "chapter_counts";
    public static final String JSON_CDN = "cdn";
    public static final String JSON_ACCESS_TYPE = "access_type";
    public static final String JSON_REPLY_NUM = "reply_num";
    public static final String JSON_LIKE_NUM = "like_num";
    public static final String JSON_UNIQUECHECK = "uniq_check";
    public static final String JSON_LIKED = "liked";
    public static final String JSON_FLOOR = "floor";
    public static final String JSON_ICON = "icon";



}
