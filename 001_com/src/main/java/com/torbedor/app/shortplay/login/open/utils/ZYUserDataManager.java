/*
 * Keeps the logged-in user as one JSON string under the key zy_login_user_info in SPHelperTemp,
 * and copies the account ids into ZYUrlParamUtil so request parameters carry them. Reads parse
 * that JSON with fastjson and fall back to an empty ZYUserInfo. Writes come from registration,
 * login, phone updates, logout and clear. Login and phone updates merge with the stored record: a
 * login keeps the stored access token and phone, and a phone update changes only the phone field.
 */
package com.torbedor.app.shortplay.login.open.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.event.SensorEventUtil;

public class ZYUserDataManager {
    public static final String TAG = "ZYLogin";

    public static ZYUserInfo getUserInfo() {
        String result = SPHelperTemp.getInstance().getString("zy_login_user_info", "");
        ZYUserInfo userInfo;
        if (TextUtils.isEmpty(result)) {
            userInfo = new ZYUserInfo();
        } else {
            // A stored record that fails to parse is erased so later reads start clean, and an
            // empty user is returned; the empty and failed paths never return null.
            try {
                userInfo = JSON.parseObject(result, ZYUserInfo.class);
            } catch (Exception e) {
                SPHelperTemp.getInstance().setString("zy_login_user_info", "");
                userInfo = new ZYUserInfo();
            }
        }
        return userInfo;
    }

    //清空本地登录数据
    public static void clear() {
        // Removes the whole stored record and blanks all four account fields in ZYUrlParamUtil,
        // unlike loginOut, which keeps the ids.
        SPHelperTemp.getInstance().setString("zy_login_user_info", "");
        ZYUrlParamUtil.setAccountInfo("", "", "", "");
    }

    public static void loginOut() {
        // Logout keeps user_id, zyeid, accessToken, name and sex. It clears the session, profile
        // fields and status, then publishes zyeid and user_id again with no session id.
        ZYUserInfo info = getUserInfo();
        info.session_id = "";
        info.nick = "";
        info.avatar = "";
        info.phone = "";
        info.status = 0;
        info.zysid = "";
        SPHelperTemp.getInstance().setString("zy_login_user_info", JSON.toJSONString(info));
        ZYUrlParamUtil.setAccountInfo(info.zyeid, null, info.user_id, "7");
    }

    public static synchronized void updateRegisterInfo(RegisterInfo registerInfo) {
        // Ignored unless both user_id and zyeid are present. A registration overwrites the whole
        // stored record with the converted fields, so any stored session or phone is dropped.
        if (registerInfo == null || TextUtils.isEmpty(registerInfo.user_id) || TextUtils.isEmpty(registerInfo.zyeid)) {
            return;
        }
        ZYUrlParamUtil.setAccountInfo(registerInfo.zyeid, null, registerInfo.user_id, "7");
        //SA注册id
        SensorEventUtil.setLoginId(registerInfo.user_id);
        String userJson = JSON.toJSONString(register2UserInfo(registerInfo));
        SPHelperTemp.getInstance().setString("zy_login_user_info",  userJson);
    }

    /**
     * Copies only these six fields; other ZYUserInfo fields keep their defaults, and a null input
     * gives an empty user.
     */
    public static ZYUserInfo register2UserInfo(RegisterInfo userInfo) {
        ZYUserInfo infos = new ZYUserInfo();
        if (userInfo == null) {
            return infos;
        }
        infos.accessToken = userInfo.accessToken;
        infos.name = userInfo.name;
        infos.sex = userInfo.sex;
        infos.status = userInfo.status;
        infos.user_id = userInfo.user_id;
        infos.zyeid = userInfo.zyeid;
        return infos;
    }

    //根据登录返回更新本地登录信息，保留已存的accessToken和手机号
    public static void updateLoginUserInfo(ZYUserInfo info) {
        // Only responses that carry a session_id are applied, and the session id is copied into
        // zysid before it is published.
        if (info != null && !TextUtils.isEmpty(info.session_id)) {
            info.zysid = info.session_id;
            //SA注册id
            SensorEventUtil.setLoginId(info.user_id);
            ZYUrlParamUtil.setAccountInfo(info.zyeid, info.zysid, info.user_id, "7");
            String userJson = SPHelperTemp.getInstance().getString("zy_login_user_info", "");
            if (TextUtils.isEmpty(userJson)) {
                userJson = JSON.toJSONString(info);
                SPHelperTemp.getInstance().setString("zy_login_user_info", userJson);
            } else {
                try {
                    ZYUserInfo oldInfo = JSON.parseObject(userJson, ZYUserInfo.class);
                    // A non-empty stored accessToken replaces the incoming one, and a non-empty
                    // stored phone does the same. For example, stored token A with phone P plus a
                    // login carrying token B saves token A and phone P. The caller's info object
                    // is changed in place. With no stored token, the incoming info is saved as it
                    // is.
                    if (oldInfo != null && !TextUtils.isEmpty(oldInfo.accessToken)) {
                        info.accessToken = oldInfo.accessToken;
                        if (!TextUtils.isEmpty(oldInfo.phone)) {
                            info.phone = oldInfo.phone;
                        }
                        userJson = JSON.toJSONString(info);
                        SPHelperTemp.getInstance().setString("zy_login_user_info", userJson);
                    } else {
                        SPHelperTemp.getInstance().setString("zy_login_user_info", JSON.toJSONString(info));
                    }
                } catch (Exception e) {
                    // An unreadable stored record is replaced by the incoming info.
                    userJson = JSON.toJSONString(info);
                    SPHelperTemp.getInstance().setString("zy_login_user_info", userJson);
                }
            }
        }
    }

    public static void updatePhoneData(ZYUserInfo info) {
        // Ignored when info carries no phone.
        if (info != null && !TextUtils.isEmpty(info.phone)) {
            String userJson = SPHelperTemp.getInstance().getString("zy_login_user_info", "");
            if (TextUtils.isEmpty(userJson)) {
                userJson = JSON.toJSONString(info);
                SPHelperTemp.getInstance().setString("zy_login_user_info", userJson);
            } else {
                try {
                    // Only the phone changes on the stored record, and every other stored field is
                    // kept. If parsing throws, or returns null so that the assignment throws, the
                    // incoming info replaces the record.
                    ZYUserInfo oldInfo = JSON.parseObject(userJson, ZYUserInfo.class);
                    oldInfo.phone = info.phone;
                    userJson = JSON.toJSONString(oldInfo);
                    SPHelperTemp.getInstance().setString("zy_login_user_info", userJson);
                } catch (Exception e) {
                    userJson = JSON.toJSONString(info);
                    SPHelperTemp.getInstance().setString("zy_login_user_info", userJson);
                }
            }
        }
    }
}
