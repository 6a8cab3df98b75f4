/*
 * Serves as the main-module provider that the router maps to PROVIDER_MAIN_IMPL, so callers that
 * look it up by path reach host actions through IMainProvider. Its methods work on their own:
 * opening MainActivity, the privacy dialog and the SDK start-up after consent, WeChat mini program
 * launch, background book inserts, tab switching and cold-start reporting. queryFunction and
 * transact form a string-keyed extension point over FunctionRegistry. The state they share is held
 * elsewhere, in ShortPlayApplication's static flags and instance, the ActivityStack and
 * InitHelper.
 */
package com.torbedor.shortplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.teltenex.TeltenexReporter;
import app.startup.PrivacyDialog;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.app.shortplay.login.author.WXHelper;
import com.torbedor.app.shortvideo.main.MainActivity;
import com.torbedor.base.listener.Callback;
import com.torbedor.base.router.IMainProvider;
import com.torbedor.iReader.app.hoist.HoistManager;
import com.torbedor.router.AppRouterPath;
import com.torbedor.router.annotation.Provider;
import com.torbedor.shortplay.splash.EventUtil;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.livedatabus.LiveDataBus;
import com.torbedor.utils.threadpool.ThreadPoolTaskHandler;
import com.torbedor.utils.threadpool.task.ReaderDBTask;

import helper.BookDBHelper;
import helper.InitHelper;

import java.util.HashSet;

@Provider(path = AppRouterPath.PROVIDER_MAIN_IMPL)
public class MainProviderImpl implements IMainProvider {
    @Override
    public void goFeatured(Activity activity) {
        // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity and drops the activities above
        // it instead of stacking a new one, and the extras "tab" 0 and "type" "featured" pick the
        // page it shows.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab", 0);
        intent.putExtra("type", "featured");
        activity.startActivity(intent);
    }

    @Override
    public void privacyDialog(final Activity activity) {
        // The dialog shows only while the second privacy agreement is not stored and there is an
        // activity to host it; otherwise the call does nothing.
        if (!NetwarnConfirm.isAgreePrivacyDialog2() && activity != null) {
            PrivacyDialog.showAgreementDialog(activity, (type, paramMap) -> {
                // initSdk runs for every answer, agree or not; only the branch below depends on
                // the choice.
                InitHelper.initSdk(ContextUtils.getContext(), true);
                // Type 11 is the agree path, which runs the same steps as init() plus the click
                // event and a start report.
                if (11 == type) {
                    HoistManager.getHoistData(activity,true);
                    EventUtil.INSTANCE.clickWindow(true);
                    InitHelper.initAfterAgree();
                    // isInitialized turns true near the end of ShortPlayApplication.onCreate, so
                    // no start report is sent if the dialog answer comes in before that point.
                    if (ShortPlayApplication.isInitialized) {
                        //启动上报
                        ShortPlayApplication.getInstance().reportStart("other");
                    }
                } else {
                    EventUtil.INSTANCE.clickWindow(false);
                }
            });
        }
    }

    @Override
    public void launchMiniProgram(Context context, String appId, String userName, String originId, String path, int version, Callback callback) {
        Bundle result = new Bundle();
        IWXAPI wxapi;
        // An empty appId falls back to the IWXAPI that WXHelper builds; any other value builds one
        // for that appId.
        if (TextUtils.isEmpty(appId)) {
            wxapi = WXHelper.createIWXAPI(context);
        } else {
            wxapi = WXAPIFactory.createWXAPI(context, appId);
        }
        // launch stays true only if WeChat is installed, supports mini programs and originId is
        // non-empty; for example an empty originId gives false, and no request is sent.
        boolean launch = WXHelper.isWXAppInstalled(context, wxapi);
        if (!WXHelper.isWXSupportMiniProgram(context, wxapi)) {
            launch = false;
        }
        if (TextUtils.isEmpty(originId)) {
            launch = false;
        }

        LOG.E("wx", " launchMiniProgram " + launch);
        if (launch) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = originId; // 填小程序原始id
            req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = version;// 可选打开 开发版，体验版和正式版
            wxapi.sendReq(req);
        }

        // The callback gets "launch_mini_program" in every case, so it can tell a skipped launch
        // from a sent one; it is not told whether WeChat opened the page.
        result.putBoolean("launch_mini_program", launch);
        if (callback != null) {
            callback.onReply(result);
        }
    }

    @Override
    public void insertBook(final String bookId) {
        // The insert runs on the thread pool, so this returns before the row is written.
        ThreadPoolTaskHandler.addTask(new ReaderDBTask(() -> BookDBHelper.getInstance().insertBook(bookId)));
    }

    @Override
    public void changeTab(final int tabIndex, Bundle extra) {
        LOG.E("ZYPayUtil", "MainProviderImpl # changeTab()   tabIndex: " + tabIndex);
        // If no activity named "MainActivity" is on the stack, or it is of another type, the tab
        // is not switched and only a log line records it.
        Activity activity = ActivityStack.getInstance().getActivityByName("MainActivity");
        if (activity instanceof MainActivity) {
            LOG.E("ZYPayUtil", "MainProviderImpl # changeTab()   activity instanceof MainActivity ");
            ((MainActivity) activity).switchTab(tabIndex, extra);
        } else {
            LOG.E("ZYPayUtil", "MainProviderImpl # changeTab()   ------activity不是 MainActivity------ ");
        }
    }

    @Override
    public void init() {
        InitHelper.initSdk(ContextUtils.getContext(), true);
        final Activity currentActivity = ActivityStack.getInstance().getTopActivity();
        if(currentActivity != null){
            HoistManager.getHoistData(currentActivity,true);
        }
        InitHelper.initAfterAgree();
    }

    @Override
    public void getVisitorId() {
        // Reports a cold start, which is dropped when no user is logged in, then posts "success"
        // on the "getVisitor" bus channel once the visitor id request has been made.
        ShortPlayApplication.getInstance().reportStart("cold");
        TeltenexReporter.reportTeltenex(TeltenexReporter.TYPE_1);
        HoistManager.getVisitorId();
        LiveDataBus.get().with("getVisitor").postValue("success");
    }

    @Override
    public boolean queryFunction(String functionName) {
        // Only names in FunctionRegistry match, so at present this is true for "func_testFunc"
        // alone.
        return FunctionRegistry.FUNCTIONS.contains(functionName);
    }

    /**
     * FUNCTIONS is filled once in the static block; each name added there should have a branch in
     * transact.
     */
    public static class FunctionRegistry {
        public static final HashSet<String> FUNCTIONS = new HashSet<>();
        public static final String TEST_FUNC_NAME = "func_testFunc";

        static {
            FUNCTIONS.add(TEST_FUNC_NAME);
        }

    }

    public void testFun(String desc, int code, Bundle data) {
        LOG.D("test_extend", "desc =" + desc + "  code =" + code + " param = " + data.getString("param"));
    }


    @Override
    public Object transact(String action, Object... args) {
        // For the test name, args must be a String, an int and a Bundle in that order; other
        // actions do nothing, and null is returned in every case.
        if(action.equals(FunctionRegistry.TEST_FUNC_NAME)){
            testFun((String)args[0],(int)args[1],(Bundle)args[2]);
        }
        return  null;
    }

    @Override
    public String test() {
        return "壳工程调用";
    }

    /**
     * Matches the literal tag that changeTab logs under.
     */
    public static final String TAG = "ZYPayUtil";
}
