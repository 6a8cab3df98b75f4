/*
 * Response holding a push alias body, set to an empty string rather than null.
 */
package com.torbedor.shortplay.push.bean;

import com.torbedor.readBasics.net.network.response.BaseResponse;

public class PushAliasBean extends BaseResponse {
    public String body;

    public PushAliasBean(){
        body = "";
    }
}
