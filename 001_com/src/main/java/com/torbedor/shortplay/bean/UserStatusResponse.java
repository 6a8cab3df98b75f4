/*
 * Gson model of a user-status reply whose body carries the hit_strategy string; a missing key
 * leaves hitStrategy null.
 */
package com.torbedor.shortplay.bean;

import com.google.gson.annotations.SerializedName;
import com.torbedor.app.shortplay.login.bean.BaseResponse;

public class UserStatusResponse extends BaseResponse {

    public Body body;

    public static class Body {
        @SerializedName("hit_strategy")
        public String hitStrategy;

        @Override
        public String toString() {
            return "Body{" +
                    "hitStrategy=" + hitStrategy +
                    '}';
        }
    }
}
