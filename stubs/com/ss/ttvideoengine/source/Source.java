// Stand-in for TTVideoEngine's play source: its codec strategy (1 or 2 are the valid ones).
package com.ss.ttvideoengine.source;

public interface Source {
    int codecStrategy();
}
