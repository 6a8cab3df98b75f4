/*
 * Builds the JSON strings that H5 pages receive through the getOriginPageInfo and getSensorsData
 * bridge calls, using SensorDataManager state and the Android id.
 */
package com.torbedor.base.web;

import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.LOG;
import com.torbedor.utils.event.SensorDataManager;

import org.json.JSONObject;

public class H5SensorUtil {

    public static String zyOriginPageInfo() {
        JSONObject jsonObject = new JSONObject();
        // On any failure the error is logged and the fields added so far are still returned.
        // JSONObject.put drops a key whose value is null, so absent page entries simply leave out
        // that field.
        try {
            jsonObject.put("session_id", SensorDataManager.getSessionId());
            jsonObject.put("project",SensorDataManager.getProject());
            jsonObject.put("page",SensorDataManager.currentPageInfo.get("page"));
            jsonObject.put("pageType",SensorDataManager.currentPageInfo.get("page_type"));
            jsonObject.put("idfa", DeviceInfor.getAndroidId());//以AndroidId作为idfa
        } catch (Exception e) {
            LOG.E("zyOriginPageInfo", e.getMessage());
        }
        LOG.D("zyOriginPageInfo", "zyOriginPageInfo:"+jsonObject.toString());
        return jsonObject.toString();      //返回给H5的页面参数信息
    }

    public static String getSensorsData() {
        JSONObject jsonObject = new JSONObject();
        try {
           // incrementId is sent as a string, not a number.
           String incrementId = String.valueOf(SensorDataManager.getIncrementId());
           jsonObject.put("incrementId", incrementId);
        } catch (Exception e) {
            LOG.E("",e.getMessage());
        }
        return jsonObject.toString();
    }
}
