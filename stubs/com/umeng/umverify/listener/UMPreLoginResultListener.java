// Stand-in for the Umeng one-click login SDK: result of pre-fetching the login page.
package com.umeng.umverify.listener;

public interface UMPreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
