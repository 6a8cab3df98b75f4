/*
 * Opens the H5 web screen and extends its bridge. startToH5 refuses login URLs with a toast. When
 * the caller is null or finishing, it falls back to the top activity in the stack, then starts the
 * screen with url, title, showHeader and postData as intent extras. The addJavascriptInterface
 * override also registers an H5JavascriptAction on the web view.
 */
package com.torbedor.base.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;

public class H5Activity extends BaseWebActivity {

    public static final String TAG = "H5Activity";

    public static void startToH5(Activity activity, String url, String title, boolean showHeader, String postData) {

        LOG.E(TAG, "startToH5(url) :" + url);
        if(!TextUtils.isEmpty(url) && url.contains("author/login")){
            ToastUtil.showShort("需要登录");
            return;
        }
        Activity topActivity;
        if (activity == null || activity.isFinishing()) {
            topActivity = ActivityStack.getInstance().getTopActivity();
        } else {
            topActivity = activity;
        }
        // If no usable activity is found, the launch is silently skipped.
        if (topActivity != null && !topActivity.isFinishing()) {
            Intent intent = new Intent(topActivity, H5Activity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("showHeader", showHeader);
            intent.putExtra("postData", postData);
            topActivity.startActivity(intent);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface() {
        super.addJavascriptInterface();
        if(webView != null){
            // The null name is passed through BaseWebView's override to the bridge's
            // addJavascriptObject.
            webView.addJavascriptInterface(new H5JavascriptAction(), null);
        }
    }

    /**
     * Overload that passes a null postData.
     */
    public static void startToH5(Activity activity, String url, String title, boolean showHeader) {
        startToH5(activity, url, title, showHeader, null);
    }
}
