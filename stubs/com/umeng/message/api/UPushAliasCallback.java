// Stand-in for the Umeng push SDK: result of binding an alias to the device.
package com.umeng.message.api;

public interface UPushAliasCallback {
    void onMessage(boolean isSuccess, String message);
}
