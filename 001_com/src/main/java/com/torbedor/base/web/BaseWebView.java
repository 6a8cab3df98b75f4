/*
 * Web view used by the H5 screens. Each constructor swaps in an adjusted context on Android 5.x,
 * makes the view clickable and applies one shared settings profile: JavaScript, DOM storage, an
 * app cache, and a user agent extended with app, version, channel and app id tokens.
 * addJavascriptInterface is rerouted to the bridge's addJavascriptObject, so callers using the
 * standard method register with the bridge instead. Scroll changes are forwarded to at most one
 * listener.
 */
package com.torbedor.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;

import com.torbedor.utils.APPUtil;
import com.torbedor.utils.Device;
import com.torbedor.utils.LOG;
import com.torbedor.utils.PATH;
import com.torbedor.utils.ZYPlatformUtil;

import wendu.dsbridge.DWebView;

public class BaseWebView extends DWebView {

    /**
     * Holds the caller's original context, not the adjusted one passed to the superclass.
     */
    public Context context;

    public static final String TAG = "BaseWebView";

    public BaseWebView.OnScrollChangeListener mOnScrollChangeListener;

    public BaseWebView(Context context) {
        super(getFixedContext(context));
        this.context = context;
        setClickable(true);
        initWebViewSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        this.context = context;

        setClickable(true);
        initWebViewSettings();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
        this.context = context;
        setClickable(true);
        initWebViewSettings();
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings webSettings = getSettings();
        
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows turned off, window.open requests are not given separate windows.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowFileAccess(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //设置WebView为推荐显示方式
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(PATH.getCacheDir()); // 设置H5缓存路径
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 50 * 1024 * 1024 = 52,428,800 bytes, a 50 MB cap on the app cache.
        webSettings.setAppCacheMaxSize(50 * 1024 * 1024);
        webSettings.setDomStorageEnabled(true);//启用或禁用DOM缓存
        webSettings.setGeolocationEnabled(true);//启用浏览器地理位置服务

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Compatibility mode lets an HTTPS page load some HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // If building the user agent fails, the error is logged and the default user agent stays
        // in place.
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(webSettings.getUserAgentString())
                    .append(" zyApp/playletReader")
                    .append(" zyVersion/").append(APPUtil.VERSION_NAME)
                    .append(" zyChannel/").append(Device.getChannel())
                    .append(" zyAppid/").append(ZYPlatformUtil.getAPPId());
            LOG.E(TAG, "WebView 的 UserAgent是 ："+sb.toString());
            getSettings().setUserAgentString(sb.toString());
        } catch (Throwable e) {
            LOG.E(TAG, e.getMessage());
        }
    }

    /**
     * Android 5.0 and 5.1 (API 21 and 22) get a context created from an empty Configuration; all
     * other versions use the given context unchanged.
     */
    public static Context getFixedContext(Context context) {
        //5.0和5.1版本使用以新配置创建的Context
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                ? context.createConfigurationContext(new Configuration()) : context;
    }

    @Override
    public void addJavascriptInterface(@NonNull Object object, @NonNull String name) {
        // The second argument is passed to the bridge as the object's name.
        addJavascriptObject(object, name);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, only the superclass handles the scroll.
        if (mOnScrollChangeListener == null) {
            return;
        }
        mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollChangeListener(BaseWebView.OnScrollChangeListener onScrollChangeListener) {
        mOnScrollChangeListener = onScrollChangeListener;
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
