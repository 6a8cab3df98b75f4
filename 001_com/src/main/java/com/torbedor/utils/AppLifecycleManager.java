/*
 * Tracks whether the app is in the foreground by counting started activities through one
 * Application lifecycle callback that init installs once. When the count drops to zero outside a
 * configuration change, it flags background, uploads sensor data if the privacy dialog was agreed,
 * and notifies registered Callbacks. The next start after such a background transition notifies
 * them of foreground. It also mirrors created and destroyed activities into ActivityStack and
 * remembers the last resumed activity.
 */
package com.torbedor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.utils.event.SensorDataManager;

import java.util.ArrayList;

public class AppLifecycleManager {


    /**
     * Number of started but not stopped activities; 0 means nothing is visible.
     */
    public int resumeActivityCount = 0;
    public ArrayList<Callback> callbacks = new ArrayList<>();
    /**
     * Starts true, so the state before the first background transition counts as foreground.
     */
    public boolean isForeground = true;
    public volatile boolean hasInit;
    /**
     * Stays false until the first background transition, so the app's first launch never fires
     * onForeground.
     */
    public boolean hasOnBackground;
    /**
     * Written on each stop and cleared on each start. It lets the start that follows a recreation
     * skip onForeground.
     */
    private boolean isChangingConfigurations;

    public static Activity mCurrentActivity;

    public static volatile AppLifecycleManager manager;

    /**
     * Double-checked locking: the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static AppLifecycleManager getInstance() {
        if (manager == null) {
            synchronized (AppLifecycleManager.class) {
                if (manager == null) {
                    manager = new AppLifecycleManager();
                }
            }
        }
        return manager;
    }

    public void init(Application application) {
        // Guards against registering the lifecycle callback twice, which would double every count.
        if (hasInit) {
            return;
        }
        hasInit = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                ActivityStack.getInstance().add(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Only the 0 to 1 transition can mean a return. For example, after a rotation the
                // old activity stops (count 1 to 0, flag true), then the new one starts (0 to 1)
                // and the flag suppresses onForeground.
                if (++resumeActivityCount == 1) {
                    if (hasOnBackground && !isChangingConfigurations) {
                        onForeground();
                    }
                }
                // Cleared so a later real return from background is not mistaken for a
                // configuration change.
                isChangingConfigurations = false;

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Fires when the last started activity stops. An activity recreated for a
                // configuration change is skipped, since the old one stops before the new one starts.
                isChangingConfigurations = activity.isChangingConfigurations();
                if (--resumeActivityCount == 0 && !isChangingConfigurations) {
                    onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityStack.getInstance().remove(activity);
            }
        });
    }

    private void onBackground() {
        isForeground = false;
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            // Upload happens only once the privacy dialog has been agreed.
            SensorDataManager.sendSensorDataNow();  // app切后台立即上报数据
        }
        hasOnBackground = true;
        if (callbacks != null && !callbacks.isEmpty()) {
            // The list is a plain ArrayList. A callback that registers or unregisters inside this
            // loop would make the for-each throw ConcurrentModificationException.
            for (Callback callback : callbacks) {
                callback.onBackground();
            }
        }
    }


    private void onForeground() {
        isForeground = true;
        if (callbacks != null && !callbacks.isEmpty()) {
            for (Callback callback : callbacks) {
                callback.onForeground();
            }
        }
    }


    public boolean isForeground(){
        return isForeground;
    }

    public void register(Callback callback) {
        // Null is ignored. Registering the same callback twice adds it twice, so it is notified
        // twice.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void unregister(Callback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public interface Callback {
        public void onForeground();

        public void onBackground();
    }
}
