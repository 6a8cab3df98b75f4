// Stand-in for the Umeng push SDK agent: registers the device (a locally kept registration id), binds aliases and holds the message handlers the app sets.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final SharedPreferences prefs;
    private String resourcePackageName;
    private int displayNotificationNumber;
    private UPushThirdTokenCallback thirdTokenCallback;
    private UPushMessageHandler messageHandler;
    private UPushMessageHandler notificationClickHandler;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("upush_agent", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setThirdTokenCallback(UPushThirdTokenCallback callback) {
        thirdTokenCallback = callback;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setMessageHandler(UPushMessageHandler handler) {
        messageHandler = handler;
    }

    /** The handler that receives arriving messages. */
    public UPushMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UPushMessageHandler handler) {
        notificationClickHandler = handler;
    }

    /** The handler that receives notification clicks. */
    public UPushMessageHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Registers once UMConfigure.init has run; the registration id is made here and kept. */
    public void register(UPushRegisterCallback callback) {
        if (!UMConfigure.isInit) {
            if (callback != null) {
                callback.onFailure("-1", "UMConfigure.init has not run");
            }
            return;
        }
        String token;
        synchronized (this) {
            token = prefs.getString("registration_id", "");
            if (token.isEmpty()) {
                // The registration id is a random 32-hex-character UUID made on the device,
                // whereas the Umeng push SDK gets its device token from the Umeng service.
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("registration_id", token).apply();
            }
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /** "" until register has succeeded. */
    public String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        boolean ok = !getRegistrationId().isEmpty() && alias != null && !alias.isEmpty();
        if (ok) {
            // The alias is only saved in local preferences under "alias_" plus the type; the Umeng
            // push SDK binds it on its server.
            prefs.edit().putString("alias_" + type, alias).apply();
        }
        if (callback != null) {
            callback.onMessage(ok, ok ? "alias set" : "device not registered or empty alias");
        }
    }
}
