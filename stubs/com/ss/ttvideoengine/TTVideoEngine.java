// Stand-in for TTVideoEngine: the engine's device id, which this stand-in never registers, so it is empty.
package com.ss.ttvideoengine;

public class TTVideoEngine {
    public static String getDeviceID() {
        return "";
    }
}
