/*
 * Static facade over the login module: it reads the stored ZYUserInfo through ZYUserDataManager to
 * answer login, VIP and identity queries, starts the login and account-cancel screens, and
 * requests a visitor id when the user has neither a session nor an id. For login and cancel flows,
 * the listener is parked in ZYAuthorListenerBuffer under a fresh UUID, and only that id is handed
 * to the launched activity or to the one-click helper. Observers sit in two copy-on-write sets:
 * Callback objects hear logout, and VisitorCallback objects hear visitor registration results.
 * init configures ZYLoginURL on its first call and refuses every later call.
 */
package com.torbedor.app.shortplay.login.open;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.app.shortplay.login.R;
import com.torbedor.app.shortplay.login.activity.AccountOffNoticeActivity;
import com.torbedor.app.shortplay.login.activity.FastLoginHelper;
import com.torbedor.app.shortplay.login.activity.ZYLoginActivity;
import com.torbedor.app.shortplay.login.bean.QuickLoginBean;
import com.torbedor.app.shortplay.login.open.bean.RegisterInfo;
import com.torbedor.app.shortplay.login.open.bean.ZYUserInfo;
import com.torbedor.app.shortplay.login.open.callback.ZYAuthorListener;
import com.torbedor.app.shortplay.login.open.config.ZYLoginURL;
import com.torbedor.app.shortplay.login.open.loader.LoginLoader;
import com.torbedor.app.shortplay.login.open.loader.PrivilegeLoader;
import com.torbedor.app.shortplay.login.open.loader.ZYLoginRegister;
import com.torbedor.app.shortplay.login.open.utils.ZYAuthorListenerBuffer;
import com.torbedor.app.shortplay.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.app.shortplay.login.open.utils.ZYUserDataManager;
import com.torbedor.base.ActivityBase;
import com.torbedor.base.router.IMainProvider;
import com.torbedor.network.NetUtil;
import com.torbedor.router.api.Router;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.ZYConfig;
import com.torbedor.utils.event.SensorEventUtil;
import com.torbedor.utils.monitor.MonitorUtil;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class ZYLoginUtil {

    public static final String TAG = "ZYLogin";
    /**
     * Set by the first successful init and never cleared, so a second init returns false.
     */
    public static volatile boolean mHasInit;
    /**
     * Logout observers. The copy-on-write set lets a callback unregister itself while onLoginOut
     * is iterating, without a ConcurrentModificationException.
     */
    public static CopyOnWriteArraySet<Callback> mSet = new CopyOnWriteArraySet<>();
    /**
     * Observers of visitor-id registration. Only members that also implement VisitorListener are
     * told about failures.
     */
    public static CopyOnWriteArraySet<VisitorCallback> mVisitorSet = new CopyOnWriteArraySet<>();
    /**
     * True while a visitor-id request is in flight. Both register callbacks reset it, so a failed
     * request can be retried by a later tryToGetVisitorId.
     */
    public static volatile boolean loading = false;

    public static void cancel(Activity activity, ZYAuthorListener listener) {
        // With no activity given, the top of the activity stack is used. If that is missing or
        // finishing too, the call returns without storing the listener.
        if (activity == null) {
            activity = ActivityStack.getInstance().getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            LOG.E(TAG, "ZYLoginUtil # cancel()  activity 不可为null");
            return;
        }
        // Cancelling needs a full login (user id and session id). A visitor with only an id is
        // rejected here.
        if (!isLogin()) {
            LOG.E(TAG, "ZYLoginUtil # cancel()  当前为游客模式，不可注销");
            return;
        }
        // The listener stays in the buffer under this UUID, and only the id travels to the notice
        // activity.
        String id = ZYAuxiliaryUtils.createAuthorListenerUUID();
        ZYAuthorListenerBuffer.add(id, listener);
        AccountOffNoticeActivity.startAccountOffNotice(activity, id);
    }

    /**
     * Sends an analytics event carrying the current login state. Any exception while building or
     * sending the JSON is swallowed, so callers never see a failure from it.
     */
    public static void clickOneClickLogin() {
        try {
            JSONObject item = new JSONObject();
            item.put("is_login", isLogin());
            SensorEventUtil.trackEvent("enter_onelogin_page", item);
        } catch (Exception e) {
            //吞掉异常
        }
    }

    /**
     * This getter and the similar ones below return an empty string when no user info is stored,
     * instead of null. The field value itself is returned as stored.
     */
    public static String getLoginType() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        String loginType = "";
        if (userInfo != null) {
            loginType = userInfo.loginType;
        }
        return loginType;
    }

    public static String getNick() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        String nick = "";
        if (userInfo != null) {
            nick = userInfo.nick;
        }
        return nick;
    }

    /**
     * Fire-and-forget. On success the phone data is written through ZYUserDataManager; on failure
     * the error code is reported to monitoring along with the endpoint it came from.
     */
    public static void getPhone() {
        LoginLoader.getPhone(new LoginLoader.Callback() {
            @Override
            public void onSucceed(ZYUserInfo info) {
                ZYUserDataManager.updatePhoneData(info);
            }

            @Override
            public void onFailure(int errCode, String msg) {
               report(errCode + "", msg, "获取用户信息接口失败,接口为" + ZYLoginURL.getHost() + "/taiji_user/user/getSimpleUser");
            }
        });
    }

    public static String getPhoneNum() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        String phoneNum = "";
        if (userInfo != null) {
            phoneNum = userInfo.phone;
        }
        return phoneNum;
    }

    public static void getPrivilegeInfo(LoginLoader.Callback callback) {
        PrivilegeLoader.Companion.getPrivilegeInfo(callback);
    }

    public static CopyOnWriteArraySet<Callback> getSet() {
        return mSet;
    }

    public static ZYUserInfo getUserInfo() {
        return ZYUserDataManager.getUserInfo();
    }

    /**
     * Returns the same user_id field as getVisitorId; both give the id of a visitor as well as of
     * a logged-in user.
     */
    public static String getUserName() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        String name = "";
        if (userInfo != null) {
            name = userInfo.user_id;
        }
        return name;
    }

    /**
     * Numeric key derived from the bytes of the user id; 0 when there is no user id.
     */
    public static int getUserNameKey() {
        // An empty user id gives 0, so 0 is also the key for "no user".
        String userName = getUserName();
        if (TextUtils.isEmpty(userName)) {
            return 0;
        }
        // Bytes come from the platform default charset. Non-ASCII characters give negative bytes,
        // which flip the product's sign.
        byte[] buf = userName.getBytes();
        int ret = 1701;
        // The product overflows int quietly and wraps around. Because Java's % keeps the
        // dividend's sign, the result lies in -65534..65534. Example: "a" gives 1701 * 97 =
        // 164997, then 164997 % 65535 = 33927.
        for (byte b : buf) {
            ret = ret * b;
        }
        return ret % 65535;
    }

    public static String getVisitorId() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        String name = "";
        if (userInfo != null) {
            name = userInfo.user_id;
        }
        return name;
    }

    public static String getZYeid() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        String eid = "";
        if (userInfo != null) {
            eid = userInfo.zyeid;
        }
        return eid;
    }

    public static String getZYsid() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        String sid = "";
        if (userInfo != null) {
            sid = userInfo.zysid;
        }
        return sid;
    }

    /**
     * Synchronized, so concurrent first calls cannot both reach ZYLoginURL.init. Only the first
     * config is ever applied.
     */
    public synchronized static boolean init(ZYConfig config) {
        if (mHasInit) {
            LOG.E(TAG, "ZYLoginUtil # init()  不可重复初始化");
            return false;
        }
        mHasInit = true;
        ZYLoginURL.init(config);
        return true;
    }

    /**
     * Both user_id and session_id must be non-empty. A stored visitor record with an id but no
     * session counts as not logged in.
     */
    public static boolean isLogin() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.user_id) //
                && !TextUtils.isEmpty(userInfo.session_id);
    }

    public static boolean isVip() {
        ZYUserInfo userInfo = ZYUserDataManager.getUserInfo();
        // Each link is null-checked, so a missing user or missing privilege info reads as not VIP.
        return userInfo != null && userInfo.mPrivilegeInfo != null && userInfo.mPrivilegeInfo.isVip();
    }

    public static void login(Activity activity, ZYAuthorListener listener) {
       login(activity, false, listener);
    }

    /**
     * Stored data is cleared synchronously first. Observers are then notified later through a
     * handler post, on the handler's thread, after loginOut has returned.
     */
    public static void loginOut() {
        LOG.E(TAG, "ZYLoginUtil # 退出登录() " + getVisitorId());
        ZYUserDataManager.loginOut();
        HandlerUtil.getCurrHandler().post(ZYLoginUtil::onLoginOut);
    }

    public static void onLoginOut() {
        if (mSet == null) {
            return;
        }
        for (Callback callback : mSet) {
            if (callback == null) {
                continue;
            }
            callback.onLoginOut();
        }
    }

    /**
     * Plain VisitorCallback members are skipped silently; only VisitorListener gets onError.
     */
    public static void onRegisterFail() {
        if (mVisitorSet == null) {
            return;
        }
        for (VisitorCallback callback : mVisitorSet) {
            if(callback instanceof VisitorListener){
                ((VisitorListener) callback).onError();
            }
        }
    }

    public static void onRegisterSucceed() {
        if (mVisitorSet == null) {
            return;
        }
        for (VisitorCallback callback : mVisitorSet) {
            if (callback == null) {
                continue;
            }

            callback.onRegister();
        }
    }

    public static void quitFastLogin() {
        FastLoginHelper.getInstance().destroy();
    }

    public static void register(Callback callback) {
        if (callback != null) {
            mSet.add(callback);
        }
    }

    /**
     * When a visitor id already exists, the callback fires at once and is still added to the set,
     * so it fires again on any later successful registration.
     */
    public static void registerVisitor(VisitorCallback callback) {
        if (!TextUtils.isEmpty(getVisitorId())) {
            if (callback != null) {
                callback.onRegister();
            }
        }

        if(callback != null){
            mVisitorSet.add(callback);
        }
    }

    /**
     * Bundles the code and message into a parameter map and sends them to monitoring as a custom
     * error under the given url label.
     */
    public static void report(String errCode, String msg, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("message ", msg);
        params.put("code ", errCode);

        MonitorUtil.reportCustomErr(url, "一键登录友盟状态码",params);
    }

    public static void tryToGetVisitorId() {
        // Three early exits: a request already in flight, a full login, or an existing visitor id.
        // A network request is made only when none of them applies.
        if (loading) {
            LOG.E(TAG, "ZYLoginUtil # tryToGetVisitorId() 正在请求i号");
            return;
        }
        if (isLogin()) {
            LOG.E(TAG, "ZYLoginUtil # tryToGetVisitorId() 该用户已登录，不用重复获取游客账号");
            return;
        }
        if (!TextUtils.isEmpty(getVisitorId())) {
            LOG.E(TAG, "ZYLoginUtil # tryToGetVisitorId() 该用户已有i号，不用重复获取游客账号 : " + getVisitorId());
            return;
        }
        loading = true;
        LOG.E(TAG, "ZYLoginUtil # tryToGetVisitorId() 开始获取i号" + getVisitorId());
        ZYLoginRegister.register(new ZYLoginRegister.ICallback() {
            @Override
            public void onSucceed(RegisterInfo registerInfo) {

                loading = false;
                LOG.E(TAG, "ZYLoginUtil #  tryToGetVisitorId() 获取i号成功 onSucceed " +
                        (registerInfo == null ? "null" : registerInfo.toString()));

                // The main module's provider is looked up by router path and told to fetch the
                // visitor id before the visitor observers are notified.
                IMainProvider impl = (IMainProvider) Router.getInstance().getProvider("/main/main/MainProviderImpl");
                impl.getVisitorId();
                onRegisterSucceed();

            }

            @Override
            public void onFailure(int errCode, String msg) {

                // On failure the id stays empty, so the next tryToGetVisitorId call will request
                // again.
                loading = false;
                LOG.E(TAG, "ZYLoginUtil #  tryToGetVisitorId()  onFailure " + msg);
                onRegisterFail();
            }
        });
    }

    public static void unregister(Callback callback) {
        if (callback != null) {
            mSet.remove(callback);
        }
    }

    public static void unregisterVisitor(VisitorCallback callback) {
        if(callback != null){
            mVisitorSet.remove(callback);
        }
    }

    /**
     * Starts login: one-click login when the privacy dialog was agreed and the activity is an
     * ActivityBase, otherwise the regular login page.
     */
    public static void login(Activity activity, boolean receivePrivilegeInfo, ZYAuthorListener listener) {
        // Same activity fallback as cancel: a null activity becomes the top of the stack, and a
        // missing or finishing one aborts before the listener is stored.
        if (activity == null) {
            activity = ActivityStack.getInstance().getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            LOG.E(TAG, "ZYLoginUtil # login()  activity 不可为null");
            return;
        }
        String id = ZYAuxiliaryUtils.createAuthorListenerUUID();
        ZYAuthorListenerBuffer.add(id, listener);
        // Without privacy consent, or when the activity is not an ActivityBase, the one-click path
        // is skipped and the regular login page opens with the same listener id.
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            if (activity instanceof ActivityBase) {
                ActivityBase activityBase = (ActivityBase) activity;
                // The quick-login callback is set before the helper is initialized with the
                // application context. Each result code picks one branch; unknown codes are
                // reported and fall back to the login page, and a null result also falls back.
                FastLoginHelper.getInstance().setOnQuickLoginCallBack(new FastLoginHelper.OnQuickLoginCallBack() {
                    @Override
                    public void callBack(QuickLoginBean quickLoginBean) {
                        if (quickLoginBean != null) {
                            // This branch only hands the listener id to the helper and records
                            // analytics. It opens no page itself.
                            if ("600001".equals(quickLoginBean.getCode())) {
                                //设置回调地址
                                FastLoginHelper.getInstance().setListener(id);
                                //神策上报
                                SensorEventUtil.setPageInfo("一键登录", "onelogin");
                                //点击一键登录按钮
                                clickOneClickLogin();
                            } else if ("600011".equals(quickLoginBean.getCode())) {
                                //示例:用户点击其他方式登录
                                if (NetUtil.isNetInvalid()) {
                                    // When the network is down, the helper is only hidden, not
                                    // destroyed, and no login page opens; the user stays on the
                                    // hidden one-click flow.
                                    FastLoginHelper.getInstance().hide();
                                    ToastUtil.showShort(R.string.tip_net_error);
                                    return;
                                }
                                //销毁授权页
                                FastLoginHelper.getInstance().destroy();
                                //打开登录页
                                ZYLoginActivity.startLogin(activityBase, id, receivePrivilegeInfo);
                            } else if ("600000".equals(quickLoginBean.getCode())) {
                                //示例:用户登录成功
                                String token = quickLoginBean.getToken();
                                // A present token finishes login inside the helper. A null token
                                // shows a toast, opens the regular login page and tears down the
                                // one-click helper.
                                if (token != null) {
                                    FastLoginHelper.getInstance().login(token, receivePrivilegeInfo);
                                } else {
                                    ToastUtil.showShort("一键登录异常");
                                    ZYLoginActivity.startLogin(activityBase, id, receivePrivilegeInfo);
                                    quitFastLogin();
                                }
                            } else if ("700000".equals(quickLoginBean.getCode())) {
                                //用户关闭登录授权页,销毁授权页
                                quitFastLogin();
                            } else if ("700001".equals(quickLoginBean.getCode())) {
                                //场景: 用户在展示页中点击其他方式登录
                                //进入登录页
                                ZYLoginActivity.startLogin(activityBase, id, receivePrivilegeInfo);
                                //销毁授权页
                                quitFastLogin();
                            } else  {
                                //场景: 程序异常
                                report(quickLoginBean.getCode(), quickLoginBean.getMsg(), "一键登录友盟回调异常");
                                //销毁授权页
                                quitFastLogin();
                                //进入登录页
                                ZYLoginActivity.startLogin(activityBase, id, receivePrivilegeInfo);
                            }
                        } else {
                            //取消登录
                            quitFastLogin();
                            //进入登录页
                            ZYLoginActivity.startLogin(activityBase, id, receivePrivilegeInfo);
                        }
                    }
                });

                // Initialization starts the one-click flow. Its results arrive through the
                // callback registered just above.
                FastLoginHelper.getInstance().init(ContextUtils.getContext());

            } else {
                ZYLoginActivity.startLogin(activity, id, receivePrivilegeInfo);
            }
        } else {
            ZYLoginActivity.startLogin(activity, id, receivePrivilegeInfo);
        }

    }

    /**
     * Registered through register/unregister. Inside this class only onLoginOut is invoked, from
     * onLoginOut.
     */
    public interface Callback {

        void onCancel();

        void onLogin(ZYUserInfo userInfo);

        void onLoginOut();
    }

    public interface VisitorCallback {

        public void onRegister();
    }

    public interface VisitorListener extends VisitorCallback{

        public void onError();
    }


}
