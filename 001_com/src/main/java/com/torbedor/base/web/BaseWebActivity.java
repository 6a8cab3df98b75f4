/*
 * Hosts a page in BaseWebView, loading the URL, optional title, header flag and POST body passed
 * in the launching Intent. onCreate wires the views, reads the extras, installs the JS bridge and
 * both clients, writes the URL-parameter cookie and then loads the page, so the cookie exists
 * before the first request. The inner clients report through shared fields: htmlLoadSuccess is set
 * true before each load and cleared by the legacy error callback, and onPageFinished reads it to
 * show either content or the retry state view. Subclasses customize through empty hooks such as
 * onURLLoadChangeCallback, shouldOverrideUrlLoading and activityFinishCallBack.
 */
package com.torbedor.base.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.torbedor.base.ActivityBase;
import com.torbedor.base.R;
import com.torbedor.ui.web.WebProgress;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ScreenUtils;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.ZYUrlParamUtil;
import com.torbedor.utils.statusbar.StatusBarUtil;

import java.net.URLEncoder;

public class BaseWebActivity extends ActivityBase implements View.OnClickListener {

    public WebProgress webProgress;
    public String originUrl;
    public String receivedUrl;
    public boolean showHeader;
    public RelativeLayout webContainer;
    public BaseWebView webView;
    public LinearLayout webRoot;
    public TextView headerTitle;
    public String receivedUrlTitle;
    public String titleFromIntent;
    /**
     * When non-empty, reloadHtml sends this as a POST body instead of issuing a GET.
     */
    public String mPostData;
    public View header;
    public View imgFinish;
    public boolean needFinishActivity = false;
    /**
     * Set true at the start of each load and cleared by the legacy onReceivedError; onPageFinished
     * and back() read it.
     */
    public boolean htmlLoadSuccess = false;
    public boolean isReceivedTitle = false;
    /**
     * When true, back navigation skips WebView history and closes the activity.
     */
    public boolean finishFast = false;
    public View statusBar;

    public static final String TAG = "BaseWebActivity";

    /**
     * The status-bar placeholder is resized to the real status bar height so the content starts
     * below it. header_left_btn is looked up inside header, so it must be a child of that view.
     */
    private void findViews() {
        statusBar = findViewById(R.id.web_status_bar_place);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(this);
        statusBar.setLayoutParams(layoutParams);
        webRoot = (LinearLayout) findViewById(R.id.root);
        webContainer = (RelativeLayout) findViewById(R.id.web_container);
        webView = (BaseWebView) findViewById(R.id.web_view);
        header = findViewById(R.id.header);
        headerTitle = (TextView) findViewById(R.id.header_title);
        imgFinish = header.findViewById(R.id.header_left_btn);
        imgFinish.setOnClickListener(this);
        webProgress = (WebProgress) findViewById(R.id.base_web_progress);
        webProgress.setColor("#FFEB90", "#FFEB90");
    }

    /**
     * Missing extras leave originUrl and mPostData null and showHeader false; setCook tries
     * reading url from the Intent again.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            originUrl = intent.getStringExtra("url");
            titleFromIntent = intent.getStringExtra("title");
            showHeader = intent.getBooleanExtra("showHeader", false);
            mPostData = intent.getStringExtra("postData");
        }
    }

    /**
     * Posts the update through HandlerUtil so the TextView is only touched on the UI thread.
     */
    private void receivedTitle(final String title) {

        HandlerUtil.runOnUiThread(() -> {
            if (headerTitle != null)
                headerTitle.setText(title);
        });
    }

    /**
     * After a successful load, back navigation is handed to the page's WX_GO_BACK function;
     * otherwise the activity closes.
     */
    public void back() {
        if (htmlLoadSuccess) {
            webView.loadUrl("javascript:WX_GO_BACK()");
        } else {
            finish();
        }
    }

    /**
     * View client that drives the UI state from load events and blocks login URLs.
     */
    public class InterruptClient extends ApmWebViewClient {

        private InterruptClient() {
        }

        /**
         * Which state view shows depends on htmlLoadSuccess as it stands when loading ends; the
         * progress bar is hidden either way.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (htmlLoadSuccess) {
                setUILoadSuccess();
            } else {
                setUILoadFailed();
            }
            hideWebProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOG.E(TAG, "shouldOverrideUrlLoading() : " + url);
            BaseWebActivity.this.shouldOverrideUrlLoading(view, url);
            if (!TextUtils.isEmpty(url) && url.contains("author/login")) {
                ToastUtil.showShort("需要登录");
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showWebProgress();
        }

        /**
         * Clearing the flag here makes the next onPageFinished show the retry view instead of
         * content.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            htmlLoadSuccess = false;
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时按默认处理取消加载
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * When the renderer process dies, the activity closes, and super's return value is passed
         * on to the system.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            try {
                finish();
            } catch (Exception e) {
                LOG.E(TAG, e.getMessage());
            }
            return super.onRenderProcessGone(view, detail);
        }
    }

    /**
     * Downloads are handed to whatever app handles ACTION_VIEW for the URL; if no app does, the
     * failure is only logged. Long presses are consumed, so no context menu or text selection
     * starts.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewAttr() {
        webView.setWebChromeClient(new ZYWebChromeClient());
        InterruptClient webViewClient = new InterruptClient();
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LOG.E(TAG, e.getMessage());
                }
            }
        });
        webView.setOnLongClickListener(v -> true);
    }

    public class ZYWebChromeClient extends ApmWebViewMonitorWebChromeClient {

        private ZYWebChromeClient() {
        }

        /**
         * Shows a non-cancelable dialog whose key presses are swallowed, and confirms the JsResult
         * at once. The page script therefore continues without waiting for the OK press.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getContext());
            alertDialog.setMessage(message).setPositiveButton("确定", null);
            alertDialog.setOnKeyListener((dialog, keyCode, event) -> true);
            alertDialog.setCancelable(false);
            alertDialog.create().show();
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setWebProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            isReceivedTitle = true;
            // Below API 23 an error page is recognized from its title: a title of 404 Not Found
            // leaves isReceivedTitle false. From API 23 on, every title counts.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // 标题含 404、500 或 Error 时视为未收到有效标题
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    isReceivedTitle = false;
                }
            }
            receivedUrlTitle = title;
            // An empty title falls back to view.getTitle() for receivedUrlTitle, but the header
            // still shows the raw title.
            if (TextUtils.isEmpty(title) && view != null) {
                receivedUrlTitle = view.getTitle();
            }
            if (view != null) {
                // Each title change also reports the WebView's current URL to
                // onURLLoadChangeCallback.
                receivedUrl = view.getUrl();
                onURLLoadChangeCallback(receivedUrl);
            }
            receivedTitle(title);
        }
    }

    /**
     * Called from finish() just before the activity closes; empty here so that subclasses can
     * override it.
     */
    public void activityFinishCallBack() {
    }

    public void onURLLoadChangeCallback(String url) {
    }

   public String getOriginUrl() {
        return originUrl;
    }

    /**
     * 展示WebProgress
     */
    public void showWebProgress() {
        // Also shows the loading state view, which stays until onPageFinished picks content or
        // retry.
        if (webProgress != null)
            webProgress.show();
        showStateViewLoading();
    }

    /**
     * 设置html加载进度
     */
    public void setWebProgress(int progress) {
        if (webProgress != null)
            webProgress.setProgress(progress);
    }

    /**
     * 隐藏WebProgress
     */
    public void hideWebProgress() {
        if (webProgress != null)
            webProgress.hide();
    }

    /**
     * 如果能返回上一页,则返回上一页,否则退出该界面
     *
     */
    public void goBackIfNeed() {
        // runOnUiThread lets callers that are off the main thread, such as JavaScript interface
        // methods, use this, because WebView calls must happen on the UI thread.
        runOnUiThread(() -> {
            if (needGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
    }

    /**
     * finishFast takes precedence over history: when it is set, back always leaves, even if the
     * WebView could go back.
     */
    public boolean needGoBack() {
        if (finishFast) {
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * Called for every URL before the login check. It cannot cancel a load, since it returns
     * nothing.
     */
    public void shouldOverrideUrlLoading(WebView view, String url) {
    }

    public void setUILoadFailed() {
        showStateViewRetry();
    }

    public void setUILoadSuccess() {
        showStateViewContent();
    }


    /**
     * The retry button reloads originUrl, with the POST data if given, not the WebView's current
     * page.
     */
    @Override
    public void stateViewOnRetryClick() {
        reloadHtml();
    }

    public void setUILoading() {
    }

    /**
     * Registers a bridge object as window.jsBridgeOperator; its messageFromWeb does nothing with
     * the message. Remote debugging is enabled only when the app is debuggable. The state view
     * wraps webView and must be set up before any load shows the loading state.
     */
    public void initViews() {
        if (headerTitle != null) {
            headerTitle.setText(titleFromIntent);
        }
        webView.addJavascriptInterface(new BaseJsBridgeOperator() {
            @JavascriptInterface
            @Override
            public void messageFromWeb(Object messageObj) {
                if (TextUtils.isEmpty((CharSequence) messageObj)) {
                    return;
                }
            }
        }, "jsBridgeOperator");
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        initStateView(webView, R.layout.sh_stateview_loading_progress);
    }

    @JavascriptInterface()
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {
    }

    /**
     * finish() calls from this class, such as on renderer loss and in goBackIfNeed, run
     * activityFinishCallBack first.
     */
    @Override
    public void finish() {
        activityFinishCallBack();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_left_btn) {
            onBackPressed();
        }
    }

    /**
     * The order matters: initViews uses webView from findViews and titleFromIntent from initData.
     * setCook runs before reloadHtml so the first request carries the cookie, and showHeader uses
     * the flag read by initData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        needFinishActivity = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        StatusBarUtil.setStatusBarMode(this, true);
        findViews();
        initData();
        initViews();
        setWebViewAttr();
        addJavascriptInterface();
        setCook();
        reloadHtml();
        showHeader(showHeader);
    }

    /**
     * Reloads the WebView's current page rather than originUrl, resetting the flags the same way
     * reloadHtml does.
     */
    public void reloadAfterError() {
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        webView.reload();
    }

    /**
     * Both branches notify the monitor helper before loading. With postData a=1&b=2, the body is
     * those characters' bytes in the platform default charset, sent as a POST to originUrl.
     */
    public void reloadHtml() {
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        if (TextUtils.isEmpty(mPostData)) {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, originUrl);
            webView.loadUrl(originUrl);
        } else {
            WebViewMonitorHelper.getInstance().onLoadUrl(webView, originUrl);
            webView.postUrl(originUrl, mPostData.getBytes());
        }
    }

    /**
     * The whole URL-parameter string is URL-encoded into a single _zypps cookie scoped to
     * originUrl. If it were a=1&b=2, the cookie would be _zypps=a%3D1%26b%3D2. Exceptions from
     * CookieManager are ignored, so the page still loads.
     */
    public void setCook() {
        String p = "_zypps=" + URLEncoder.encode(ZYUrlParamUtil.getAllUrlParam());
        LOG.D(TAG, "p >>>> pAll " + ZYUrlParamUtil.getAllUrlParam());
        LOG.D(TAG, "p >>>>" + p);
        if (TextUtils.isEmpty(originUrl))
            originUrl = getIntent().getStringExtra("url");
        try {
            CookieManager.getInstance().setCookie(originUrl, p);
        } catch (Exception e) {
        }
    }

    /**
     * Accepts cookies, removes all of them, including those set by pages, writes _zypps again and
     * flushes the cookie store to persistent storage.
     */
    public void syncCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                LOG.D(TAG, "p >onReceiveValue " + value);
            }
        });
        setCook();
        LOG.D(TAG, "p >syncCookie ");
        cookieManager.flush();
    }

    public void showHeader(boolean visibility) {
        if (header == null) {
            return;
        }
        header.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // 先从父布局中移除，再进行销毁
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            // Loading is stopped and JavaScript turned off before destroy(), so no page script or
            // load callbacks run on the view being torn down.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();

    }

    /**
     * Unlike back(), this walks the WebView history and ignores htmlLoadSuccess; the header's left
     * button also routes here.
     */
    @Override
    public void onBackPressed() {
        if (needGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
