// Stand-in for TTVideoEngine's user portrait hook: the id of the portrait the engine asks for.
package com.ss.ttvideoengine.portrait;

public interface IPortrait {
    int getId();
}
