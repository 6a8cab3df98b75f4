// Stand-in for the Umeng push SDK: token reported by a phone maker's push channel.
package com.umeng.message.api;

public interface UPushThirdTokenCallback {
    void onToken(String type, String token);
}
