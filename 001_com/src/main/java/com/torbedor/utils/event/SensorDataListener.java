package com.torbedor.utils.event;

/**
 * Supplies the per-event user and device properties of the analytics events.
 */
public interface SensorDataListener {
    boolean isLoginSuccess();

    String getDeviceId();

    String getOaid();

    String getAndroidId();
}
