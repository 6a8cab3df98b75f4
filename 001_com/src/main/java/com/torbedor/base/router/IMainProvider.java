/*
 * Main-module contract at PATH. It offers three TAB_ ints 0 to 2 next to changeTab(int index,
 * Bundle), mini-program launch with a Callback reply, visitor id fetch, featured and privacy
 * screens for an Activity, and insertBook by id.
 */
package com.torbedor.base.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.torbedor.base.listener.Callback;

public interface IMainProvider extends IScalableProvider {
    String PATH = "/main/main/MainProviderImpl";
    int TAB_COLLECT = 0;
    int TAB_PLAYSTORE = 1;
    int TAB_MINE = 2;

    String test();
    void init();
    /**
     * 切换底部导航栏
     */
    void changeTab(int index, Bundle bundle);

    void launchMiniProgram(Context context, String miniProgramId, String userName, String path, String path1, int access, Callback callback);


    void getVisitorId();

    void goFeatured(Activity activity);
   void privacyDialog(Activity activity);


    void insertBook(String bookId);
}
