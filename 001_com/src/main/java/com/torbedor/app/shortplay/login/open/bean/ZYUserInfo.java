/*
 * Mutable holder of a user's profile and credentials. Most string fields default to empty strings,
 * so readers get "" rather than null unless something assigns null. accessToken, loginType, token
 * and mPrivilegeInfo start as null. A nested Token pairs a data string with an aes_key. toString
 * prints the profile and the token but leaves out loginType, session_id and mPrivilegeInfo.
 */
package com.torbedor.app.shortplay.login.open.bean;

public class ZYUserInfo {

    /**
     * The two constants are the values offered for loginType.
     */
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_WECHAT = "wechat";

    public String accessToken;
    public String avatar = "";
    public String name = "";
    public String nick = "";
    public String phone = "";
    public int sex;
    public int status;
    public String user_id = "";
    public String zyeid = "";
    public String zysid = "";
    public String loginType;
    public ZYUserInfo.Token token;
    public String session_id = "";
    public PrivilegeInfo mPrivilegeInfo;

    /**
     * Token is a non-static inner class, so each Token instance needs an enclosing ZYUserInfo to
     * be created.
     */
    public class Token{
        public String data="";
        public String aes_key="";

        @Override
        public String toString() {
            return "Token{" +
                    "data='" + data + '\'' +
                    ", aes_key='" + aes_key + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ZYUserInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", nick='" + nick + '\'' +
                ", phone='" + phone + '\'' +
                ", sex=" + sex +
                ", status=" + status +
                ", user_id='" + user_id + '\'' +
                ", zyeid='" + zyeid + '\'' +
                ", zysid='" + zysid + '\'' +
                ", token=" + token +
                '}';
    }
}
