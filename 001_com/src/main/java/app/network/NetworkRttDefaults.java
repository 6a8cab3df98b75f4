/*
 * Static fallbacks for networkRTTLevelListener methods; both ignore the listener and return -1.
 */
package app.network;

import com.ss.ttvideoengine.info.networkRTTLevelListener;

/**
 * networkRTTLevelListener 默认方法的实现。
 */
public final class NetworkRttDefaults {

    public static int defaultGetNetworkRTTMs(networkRTTLevelListener l) {
        return -1;
    }

    public static int defaultOnNetworkLog(networkRTTLevelListener l) {
        return -1;
    }
}
