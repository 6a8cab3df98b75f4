// Stand-in for the TTVideoEngine device capability query: this engine decodes nothing in hardware, so H.265 hardware decoding is reported as unavailable (0).
package com.ss.ttvideoengine;

public class InfoWrapper {
    public static int geth265HardwareEnable() {
        return 0;
    }
}
