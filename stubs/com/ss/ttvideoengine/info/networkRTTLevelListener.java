// Stand-in for TTVideoEngine's network RTT listener: the round-trip time the app measured (-1 when unknown) and the engine's network log hook.
package com.ss.ttvideoengine.info;

public interface networkRTTLevelListener {
    int getNetworkRTTMs();

    int onNetworkLog();
}
