package com.torbedor.app.shortplay.login.open.bean;

/**
 * The "body" of /trade/privilege/info, filled by fastjson and stored inside ZYUserInfo.
 */
public class PrivilegeInfo {

    /**
     * 1 while the VIP privilege is active.
     */
    public int status;

    public boolean isVip() {
        return status == 1;
    }

    @Override
    public String toString() {
        return "PrivilegeInfo{" +
                "status=" + status +
                '}';
    }
}
