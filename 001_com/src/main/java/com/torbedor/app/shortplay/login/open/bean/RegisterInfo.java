/*
 * Plain public-field data holder for a registration result; toString renders every field, the
 * access token included, on one line.
 */
package com.torbedor.app.shortplay.login.open.bean;

public class RegisterInfo {
    public String accessToken;
    public String name;
    public int sex;
    public int status;
    public String user_id;
    public String zyeid;

    @Override
    public String toString() {
        return "RegisterInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", status=" + status +
                ", user_id='" + user_id + '\'' +
                ", zyeid='" + zyeid + '\'' +
                '}';
    }
}
