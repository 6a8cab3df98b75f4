/*
 * Starts analytics through SensorEventUtil with this object as its listener. The listener answers
 * login state from ZYLoginUtil and the device id, OAID and Android id from DeviceInfor.
 */
package helper;

import android.app.Application;

import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.event.SensorDataListener;
import com.torbedor.utils.event.SensorEventUtil;

/**
 * Analytics after consent, with the account and device ids as its common properties.
 */
class AnalyticsInit implements SensorDataListener {

    static void init(Application app) {
        SensorEventUtil.initSensor(app, new AnalyticsInit());
    }

    @Override
    public boolean isLoginSuccess() {
        return ZYLoginUtil.isLogin();
    }

    @Override
    public String getDeviceId() {
        return DeviceInfor.getDeviceId();
    }

    @Override
    public String getOaid() {
        return DeviceInfor.getOaid();
    }

    @Override
    public String getAndroidId() {
        return DeviceInfor.getAndroidId();
    }
}
