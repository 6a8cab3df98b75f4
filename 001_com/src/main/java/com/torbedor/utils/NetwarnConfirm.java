/*
 * Keeps privacy-consent state in SPHelperTemp preferences and CommonConfig: whether network access
 * was agreed, whether the privacy dialog was clicked, and the times of the last reject or
 * disagree, which callers check against a waiting window to decide whether to prompt again.
 */
package com.torbedor.utils;

import com.torbedor.utils.config.CommonConfig;
import com.torbedor.utils.db.SPHelperTemp;

public class NetwarnConfirm {
	/**
	 * Cached copy of "net_warn_key"; it stays false until confirmNetConnect or
	 * isAgreePrivacyDialog sets it, and isAgreePrivacyDialog2 only reads this cache.
	 */
	public static boolean sIsArgreePrivacy;

	public static void clickPrivacyDialog() {
		SPHelperTemp.getInstance().setBoolean("privacy_dialog_has_click", true);
	}

	public static void confirmNetConnect() {
		// Storing -1 rather than 0 makes isNeedShowRejectPrivacyBeyondTime see a huge elapsed
		// time, so it returns true.
		CommonConfig.setPrivacyRejectTime("key_privacy_reject_time", -1L);
		sIsArgreePrivacy = true;
		SPHelperTemp.getInstance().setBoolean("net_warn_key", true);
	}

	public static boolean isAgreePrivacyDialog() {
		sIsArgreePrivacy = SPHelperTemp.getInstance().getBoolean("net_warn_key", false);
		return sIsArgreePrivacy;
	}

	public static boolean isAgreePrivacyDialog2() {
		return sIsArgreePrivacy;
	}

	public static boolean isAllowNetConnect() {
		return SPHelperTemp.getInstance().getBoolean("net_warn_key", false);
	}

	public static boolean isClickPrivacyDialog() {
		return SPHelperTemp.getInstance().getBoolean("privacy_dialog_has_click", false);
	}

	public static boolean isNeedShowRejectPrivacyBeyondTime(int hour) {
		long privacyRejectTime = CommonConfig.getPrivacyRejectTime("key_privacy_reject_time", 0L);
		long curTime = System.currentTimeMillis();
		if(privacyRejectTime == 0) {
			return true;
		} else if((curTime - privacyRejectTime) > hour * 60L * 1000L * 60L) {
			return true;
		}
		return false;
	}

	public static boolean isOut24HourDisagreePrivacyDialog() {
		long disagreeTime = SPHelperTemp.getInstance().getLong("privacydialog_disagree_key", 0L);
		if (disagreeTime <= 0 || (System.currentTimeMillis() - disagreeTime) >= 24 * 60 * 60 * 1000) {
			return true;
		}

		return false;
	}

	public static void recordDisagreePrivacyDialog() {
		SPHelperTemp.getInstance().setLong("privacydialog_disagree_key", System.currentTimeMillis());
	}
}
