/*
 * Hosts a web page inside a fragment. The fragment arguments supply the URL, title, header flag
 * and an optional POST body, and onCreateView builds a fresh BaseWebView, installs its chrome and
 * page clients, and starts the load. The htmlLoadSuccess flag is shared state: each load sets it
 * to true, the legacy error callback clears it, and onPageFinished reads it to choose between the
 * content view and the retry view. Back navigation either steps back through web history or
 * finishes the host activity. Subclasses extend the behaviour through public hooks such as
 * addJavascriptInterface, setUILoading and onURLLoadChangeCallback.
 */
package com.torbedor.base.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.android.monitor.webview.WebViewMonitorHelper;
import com.torbedor.base.FragmentBase;
import com.torbedor.base.R;
import com.torbedor.ui.web.WebProgress;
import com.torbedor.utils.LOG;
import com.torbedor.utils.ToastUtil;

public class BaseWebFragment extends FragmentBase implements View.OnClickListener {

    public static final String TAG = "BaseWebFragment";

    /**
     * Rebuilt on every onCreateView call; any earlier instance is detached and destroyed first.
     */
    public BaseWebView webView;
    public ViewGroup mRootView;
    public RelativeLayout webRoot;
    public RelativeLayout webContainer;
    public TextView headerTitle;

    /**
     * 原始地址
     */
    public String originUrl;

    /**
     * webView回调Title
     */
    public String receivedUrlTitle;
    /***webView回调Title对应的地址**/
    public String receivedUrl;

    /**
     * 用于传入标题
     */
    public String titleFromIntent;

    public View header;
    public WebProgress webProgress;

    /**
     * H5返回操作或者activity返回时，activity是否销毁
     */
    public boolean needFinishActivity = false;

    /**
     * 是否webView初始页面加载成功
     */
    public boolean htmlLoadSuccess = false;

    /**
     * Read from the "showHeader" argument, default false, and applied once at the end of
     * onCreateView.
     */
    public boolean showHeader = false;

    /**
     * 是否收到了有效的标题
     */
    public boolean isReceivedTitle = false;

    /**
     * When true, needGoBack returns false, so the back button closes the activity even if the page
     * has history.
     */
    public boolean finishFast = false;
    /**
     * When this is non-empty, reloadHtml sends it as a POST body instead of issuing a GET.
     */
    public String mPostData;   //POST请求的参数
    public View imgFinish;

    /**
     * Does nothing when the fragment is detached (getActivity is null) or the activity is already
     * finishing.
     */
    private void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void activityFinishCallBack() {}

    /**
     * For example, after navigating from page A to page B, the first press returns to A and the
     * second press finishes the activity, because canGoBack is then false.
     */
    private void onBackPressed() {
        if (needGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public boolean needGoBack() {
        if (finishFast) {
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * Once the page has loaded, back handling is delegated to the page by calling its global
     * WX_GO_BACK function. If the last load failed there is no page to ask, so the activity closes
     * instead.
     */
    public void back() {
        if (htmlLoadSuccess) {
            webView.loadUrl("javascript:WX_GO_BACK()");
        } else {
            finish();
        }
    }

    /**
     * 当前url发生了改变
     * 提供给子类做扩展
     */
    public void onURLLoadChangeCallback(String url) {

    }

    /**
     * Missing arguments leave originUrl, titleFromIntent and mPostData null and showHeader false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            originUrl = bundle.getString("url");
            titleFromIntent = bundle.getString("title");
            showHeader = bundle.getBoolean("showHeader", false);
            mPostData = bundle.getString("postData");
        }
    }

    /**
     * Reuses an already inflated root but always builds a new web view. The order matters: views
     * are looked up first, initViews wraps the web view in state views, the clients and bridges
     * are installed, and only then does reloadHtml start loading.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView outlives the fragment's view, so only the first call inflates the layout.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.layout_web_fragment, container, false);
        }
        webRoot = (RelativeLayout) mRootView.findViewById(R.id.lwf_root);
        webContainer = (RelativeLayout) mRootView.findViewById(R.id.lwf_web_container);
        header = mRootView.findViewById(R.id.lwf_header);
        headerTitle = mRootView.findViewById(R.id.header_title);
        imgFinish = header.findViewById(R.id.header_left_btn);
        imgFinish.setOnClickListener(this);
        webProgress = (WebProgress) mRootView.findViewById(R.id.lwf_web_progress);
        webProgress.setColor("#FFEB90", "#FFEB90");
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tears down the web view left by a previous onCreateView, so that only the new one stays
        // in the container and the old one releases its resources.
        if (webView != null) {
            ViewParent oldParent = webView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(webView);
                // initStateView put the old web view in a frame with its state views; drop it too.
                webContainer.removeView((View) oldParent);
            }
            webView.destroy();
        }
        webView = new BaseWebView(mRootView.getContext());
        // Index 0 places the web view below any views already in the container.
        webContainer.addView(webView, 0, p);
        initViews();
        setWebViewAttr();
        addJavascriptInterface();
        reloadHtml();
        showHeader(showHeader);
        return mRootView;
    }

    public void initViews() {
        if(headerTitle != null){
            headerTitle.setText(titleFromIntent);
        }
        // Registered under the name jsBridgeOperator; BaseWebView routes this call to the bridge's
        // addJavascriptObject.
        webView.addJavascriptInterface(new BaseJsBridgeOperator() {
            @Override
            @JavascriptInterface
            public void messageFromWeb(Object data) {
                if (TextUtils.isEmpty((CharSequence) data)) {
                    return;
                }
            }
        }, "jsBridgeOperator");

        // Remote debugging follows the app's FLAG_DEBUGGABLE bit, so it is on for debuggable
        // builds and off otherwise.
        WebView.setWebContentsDebuggingEnabled(
                (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Must run after the web view has been added to webContainer, because the web view is
        // moved into the state-view frame that onCreateView later removes.
        initStateView(webView, R.layout.sh_stateview_loading_progress);
    }

    /**
     * Empty hook, called from onCreateView after the clients are set and before the first load.
     * Subclasses override it to register bridge objects.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface() {

    }
    //点击重试可以执行的操作
    @Override
    public void stateViewOnRetryClick() {
        // Retry repeats the original GET or POST request to originUrl rather than reloading the
        // current URL.
        reloadHtml();
    }

    /**
     * Same reset as reloadHtml, but reloads whatever page the web view currently shows instead of
     * originUrl.
     */
    public void reloadAfterError(){
        htmlLoadSuccess = true;
        isReceivedTitle = false;
        setUILoading();
        webView.reload();
    }

    /**
     * Optimistically marks the load as successful. An error callback during the load clears
     * htmlLoadSuccess before onPageFinished reads it. The monitor is notified before either branch
     * runs.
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
            // getBytes encodes the body with the platform default charset.
            webView.postUrl(originUrl, mPostData.getBytes());
        }
    }

    /**
     * Clears the page's localStorage, then detaches the web view from its parent before stopping,
     * disabling and destroying it.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.loadUrl("javascript:localStorage.clear()");
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the header's left button is handled.
        if (view.getId() == R.id.header_left_btn) {    //backimg
            onBackPressed();
        }
    }

    /************************* View *************************/

    /**
     * 显示或隐藏header
     */
    public void showHeader(boolean isShow) {
        // The header is null until onCreateView runs, so earlier calls are ignored.
        if (header == null) {
            return;
        }
        header.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs on every onPageStarted, so the loading state view reappears each time a page starts.
     */
    public void showWebProgress() {
        if (webProgress != null) {
            webProgress.show();
        }
        showStateViewLoading();
    }

    public void hideWebProgress() {
        if (webProgress != null) {
            webProgress.hide();
        }
    }

    /**
     * Empty hook called before each load by reloadHtml and reloadAfterError.
     */
    public void setUILoading() {
    }

    public void setUILoadSuccess() {
        showStateViewContent();
    }

    public void setUILoadFailed() {
       showStateViewRetry();
    }

    /**
     * 设置WebProgress进度
     *
     * @param progress 进度
     */
    public void setWebProgress(int progress) {
        // Receives the progress value reported by onProgressChanged.
        if (webProgress != null) {
            webProgress.setProgress(progress);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /************************* webSetting *************************/

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewAttr() {
        // These clients feed progress, title and load state back into this fragment.
        webView.setWebChromeClient(new ZYWebChromeClient());
        webView.setWebViewClient(new InterruptClient());
        // Hands each download URL to whichever app handles ACTION_VIEW. If no app handles it, the
        // exception is logged and the download does not start.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s, String s1, String s2, long l) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LOG.E(TAG, e.getMessage());
                }
            }
        });

        // Consuming every long press suppresses the web view's default long-press behaviour, such
        // as text selection.
        webView.setOnLongClickListener(view -> true);
    }

    public class ZYWebChromeClient extends ApmWebViewMonitorWebChromeClient {

        private ZYWebChromeClient() {}

        //alert对话框
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows the alert as a native dialog that ignores every key, including back, and can
            // only be closed with its button. The JS result is confirmed immediately, so page
            // script continues without waiting for the user.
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
            // Marks the title as valid. Below Android 6.0, a title containing 404, 500 or Error is
            // treated as an error page; for example, "404 Not Found" leaves isReceivedTitle false.
            isReceivedTitle = true;
            //低于6.0时通过标题判断404、500等错误页
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    isReceivedTitle = false;
                }
            }
            receivedUrlTitle = title;
            // An empty title from the callback falls back to the web view's own title.
            if(TextUtils.isEmpty(title) && view != null){
                receivedUrlTitle = view.getTitle();
            }
            if(view != null){
                // Each title callback reports the current URL to subclasses.
                receivedUrl = view.getUrl();
                onURLLoadChangeCallback(receivedUrl);
            }

        }
    }

    public class InterruptClient extends ApmWebViewClient {

        private InterruptClient() {}

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            htmlLoadSuccess = false;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        /**
         * 拦截登录地址，其余交由父类处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           // Any URL containing author/login is blocked with a toast instead of loading; for
           // example, a path ending in /author/login?from=h5 never navigates. When the fragment is
           // detached, returning false lets the web view load the URL itself.
           if(!TextUtils.isEmpty(url) && url.contains("author/login")){
               ToastUtil.showShort("需要登录");
               return true;
           }
            if (getActivity() == null) return false;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showWebProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // htmlLoadSuccess was set to true when the load started; it reads false only if an
            // error callback ran in between.
            if (htmlLoadSuccess) {
                setUILoadSuccess();
            } else {
                setUILoadFailed();
            }
            hideWebProgress();
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Closes the host activity when the renderer process dies, then returns the
            // superclass's answer on whether the crash is handled.
            try {
                finish();
            }catch (Exception e){
                LOG.E("BaseWebFragment", e.getMessage());
            }
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request, so pages with certificate errors do not load.
            handler.cancel();
        }
    }
}
