/*
 * Starts the identity library with this object as its callback, then IMEIUtil and Device. The
 * callback answers the library from host classes: privacy consent and network permission from
 * NetwarnConfirm, connectivity from NetWorkUtil, errors to MonitorUtil and reports to
 * TeltenexReporter. Request parameters and signed headers come from ZYParmaUtils and
 * ZYUrlParamUtil.
 */
package helper;

import android.app.Application;

import com.torbedor.iReader.app.identity.IdentityInitHelper;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.network.URL;
import com.torbedor.network.ZYParmaUtils;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.CONSTANT;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Device;
import com.torbedor.utils.IMEIUtil;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.monitor.MonitorUtil;

import java.util.HashMap;
import java.util.Map;

import app.teltenex.TeltenexReporter;

/**
 * Device identity after consent: the identity library (IMEI/OAID restore, with the host's network,
 * signing and reporting as its callback), then the device info with its OAID fetch and the IMEI.
 */
class IdentityInit implements IdentityInitHelper.IdentityCallback {

    static void init(Application app) {
        SPHelperTemp sp = SPHelperTemp.getInstance();
        // Passes the debug flag, whether this is the main process, and the two IMEIs and the OAID
        // saved earlier in SPHelperTemp, each an empty string when absent.
        IdentityInitHelper.init(app, APPUtil.IS_DEBUG, ProcessHelper.isMainProcess(app),
                sp.getString(CONSTANT.KEY_IMEI_1, ""), sp.getString(CONSTANT.KEY_IMEI_2, ""),
                sp.getString("sp_key_miithelper_oaid", ""), new IdentityInit());
        IMEIUtil.init();
        Device.init(app, null, false);
    }

    @Override
    public void tfReporter(int type) {
        TeltenexReporter.reportTeltenex(type);
    }

    @Override
    public boolean isAgreePrivacy() {
        return NetwarnConfirm.isAgreePrivacyDialog();
    }

    @Override
    public String getBaseUrl() {
        return URL.URL_BASE_PHP;
    }

    @Override
    public void captureMessage(String message) {
        MonitorUtil.reportCustomErr(message, "identity");
    }

    @Override
    public void captureException(Throwable throwable) {
        // String.valueOf turns a null throwable into the text null instead of throwing.
        MonitorUtil.reportCustomErr(String.valueOf(throwable), "identity");
    }

    @Override
    public boolean isNetValid() {
        return NetWorkUtil.isNetworkAvailable(ContextUtils.getContext());
    }

    @Override
    public boolean isAllowNetConnect() {
        return NetwarnConfirm.isAllowNetConnect();
    }

    @Override
    public Map<String, String> addParam(Map<String, String> baseParamTCompatMap) {
        // Common parameters are put in first and the caller's map is added over them, so on a
        // shared key the caller's value wins.
        Map<String, String> params = new HashMap<>(ZYParmaUtils.buildParamsMap(ZYUrlParamUtil.getP1()));
        if (baseParamTCompatMap != null) {
            params.putAll(baseParamTCompatMap);
        }
        return params;
    }

    @Override
    public Map<String, String> addSignHeaderParam(String url, Map<String, String> headerParam, Map<String, String> baseParamTCompatMap) {
        // The signature covers the merged parameters from addParam, not only the caller's map.
        return ZYUrlParamUtil.getSignHeader(url, addParam(baseParamTCompatMap), headerParam);
    }
}
