/*
 * Wraps a single HoistBean as the body of a BaseResponse; body stays null until set.
 */
package com.torbedor.iReader.app.hoist.bean;

import com.torbedor.readBasics.net.network.response.BaseResponse;

public class HoistResponse extends BaseResponse {

    public HoistBean body;

    public HoistBean getBody() {
        return body;
    }

    public void setBody(HoistBean body) {
        this.body = body;
    }


}
