/*
 * Holds the shared string keys for the delivery flow: event names that HoistManager passes to its
 * event reporting, and intent extra keys under which it packs a short play's launch data for the
 * player.
 */
package com.torbedor.iReader.app.hoist;

/**
 * 投放常量类
 */
public class HoistConstant {
	/**
	 * Each TASK value is sent as the analytics event name, so changing one renames the event that
	 * gets reported.
	 */
	public static String TASK_TOUFANG_TOUFANGSTART = "task_toufang_toufangstart";
	public static String TASK_TOUFANG_OPENPLAY = "task_toufang_openplay";
	public static String TASK_TOUFANG_GETPLAY = "task_toufang_getplay";
	public static String TASK_TOUFANG_STARTPLAY = "task_toufang_startplay";
	public static String TASK_TOUFANG_FISTFRAMEPLAY = "task_toufang_fistframeplay";
	public static String TASK_TOUFANG_CRASH = "task_toufang_crash";
	public static String TASK_TOUFANG_BACKGROUND = "task_toufang_background";
	public static String TASK_TOUFANG_FOREGROUND = "task_toufang_foreground";
	public static String TASK_TOUFANG_EXIT = "task_toufang_exit";

	/**
	 * HoistManager also reads EXTRA_PLAYID and EXTRA_TOUFANGCLICKTIME back from SPHelperTemp to
	 * spot a delivery already launched, so these two double as storage keys.
	 */
	public static String EXTRA_PLAYID = "EXTRA_PLAYID";  //短剧id
	public static String EXTRA_PLAYNAME = "EXTRA_PLAYNAME";  //短剧名字
	public static String EXTRA_EPISODEID = "EXTRA_EPISODEID";  //集id
	public static String EXTRA_EPISODENAME = "EXTRA_EPISODENAME";  //集名字
	public static String EXTRA_PLAYCOVER = "EXTRA_PLAYCOVER";  //短剧cover
	public static String EXTRA_TOTALCOUNT = "EXTRA_TOTALCOUNT";  //短剧总集数
	public static String EXTRA_TOUFANG = "EXTRA_TOUFANG";  //是否为投放的短剧
	public static String EXTRA_LAUNCHTIME = "EXTRA_LAUNCHTIME";  //启动app时间
	public static String EXTRA_TOUFANGCLICKTIME = "EXTRA_TOUFANGCLICKTIME";  //投放点击时间
	public static String EXTRA_EPISODENO = "EXTRA_EPISODENO";  //集号
	public static String EXTRA_COMPLETESTATUS = "EXTRA_COMPLETESTATUS";  //完成状态
	public static String EXTRA_BASEINFO = "EXTRA_BASEINFO";    //投放接口ResponseJSON
}
