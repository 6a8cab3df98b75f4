/*
 * Sets up the push SDK and its phone maker channels. init first initialises the SDK with the app
 * key, the given channel and the message secret. It then takes the shared PushAgent, sets the
 * resource package, installs the notification limit and handlers through pushSetting, and starts
 * registration. Maker channels are registered only in the main process. A successful registration
 * leads to alias binding through the visitor login helper, while failures and maker tokens are
 * only logged. A clicked notification is parsed into a PushItem and is either handled inside the
 * running app or used to launch it.
 */
package com.torbedor.shortplay.push.helper;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;
import com.umeng.message.entity.UMessage;
import com.torbedor.app.shortplay.login.open.ZYLoginUtil;
import com.torbedor.shortplay.push.UmengCustomMessageHandler;
import com.torbedor.shortplay.push.bean.PushItem;
import com.torbedor.shortplay.push.util.PushUtil;
import com.torbedor.utils.LOG;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {

    public static final String TAG = PushConstants.TAG + "PushHelper";

    //通知通知栏标题数目
    public static int MAX_PUSH_COUNT = 7;

    /**
     * 完成友盟的初始化工作
     */
    public static void init(final Context context, String channel ,String pckNameM) {

        // The SDK is initialised first, before PushAgent.getInstance and register, with the same
        // app key that preInit uses.
        UMConfigure.init(context, PushConstants.APP_KEY, channel
                , UMConfigure.DEVICE_TYPE_PHONE, PushConstants.MESSAGE_SECRET);

        PushAgent pushAgent = PushAgent.getInstance(context);

        pushAgent.setResourcePackageName(pckNameM);

        //注册基本推送配置
        pushSetting(context);

        //厂商第三方的token回调
        UPushThirdTokenCallback uPushThirdTokenCallback = new UPushThirdTokenCallback() {
            @Override
            public void onToken(String type, String token) {
                LOG.I(TAG, "push type:" + type + " token:" + token);
            }
        };

        // The callback only logs each channel's type and token; nothing stores them.
        pushAgent.setThirdTokenCallback(uPushThirdTokenCallback);

        //注册token回调
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LOG.I(TAG, "deviceToken: " + deviceToken);
                // Alias binding runs only once a device token exists; after a failed registration
                // nothing is bound and nothing here retries. The alias is asked for the visitor id:
                // at once if there is one, else once the visitor id has arrived.
                ZYLoginUtil.registerVisitor(() -> PushUtil.getPushAliasAndBindDevice(context));
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // A failure is only logged. No alias is bound, and this method does not retry.
                LOG.E(TAG, "register failed! code:" + errCode + ",desc:" + errDesc);
            }
        });

        //厂商推送初始化
        if (UMUtils.isMainProgress(context)) {
            registerDevicePush(context);
        }
    }

    //预初始化
    public static void preInit(Context context, String channel) {
        // Only the app key and channel are passed here. Handlers and registration are set up
        // later, in init.
        UMConfigure.preInit(context, PushConstants.APP_KEY, channel);
    }


    /**
     * 设置推送配置信息
     */
    public static void pushSetting(Context context) {
        // Called from init after the SDK is initialised, and uses the same shared PushAgent
        // instance.
        PushAgent pushAgent = PushAgent.getInstance(context);
        // 通知栏个数
        pushAgent.setDisplayNotificationNumber(MAX_PUSH_COUNT);

        // Messages that arrive are passed to the custom handler; this method sets only what
        // happens on a click.
        pushAgent.setMessageHandler(new UmengCustomMessageHandler());

        // On a click with the main activity alive, the hot launch flag is set and the click is
        // reported before the intent is handled in the app. Otherwise the app is launched from the
        // push, with the raw message and the parsed item.
        UPushMessageHandler notificationClickHandler = new UPushMessageHandler() {
            @Override
            public void handleMessage(Context context, UMessage uMessage) {
                PushItem item = PushUtil.parserData(uMessage);
                if (PushUtil.isMainActivityExist()) {
                    PushUtil.isPushHotLaunch = true;
                    PushUtil.reportPushClickEvent(item);
                    PushUtil.handlePushIntent(context, item);
                } else {
                    PushUtil.launchAPPFromPush(context,uMessage,item);
                }
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Each maker's channel is registered with its id and key from PushConstants. Huawei gets the
     * application context, and the others get the context as passed in.
     */
    public static void registerDevicePush(Context context){
        //小米通道注册
        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        //华为
        HuaWeiRegister.register(context.getApplicationContext());
        //魅族通道注册
        MeizuRegister.register(context, PushConstants.MEI_ZU_ID, PushConstants.MEI_ZU_KEY);
        //oppo
        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        //vivo
        VivoRegister.register(context);
        //荣耀
        HonorRegister.register(context);
    }

}
