package com.torbedor.iReader.app.identity.oaid.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * Binds a vendor's id service, asks it for the id through the caller's converter, hands the
 * answer to the getter and unbinds.
 */
public class OAIDService implements ServiceConnection {
    public static final String TAG = "Identity-OAIDService-";

    /**
     * Turns the service's binder into the id.
     */
    public interface RemoteCaller {
        String callRemoteInterface(IBinder service) throws Exception;
    }

    private final Context context;
    private final String source;
    private final IGetter getter;
    private final RemoteCaller caller;

    private OAIDService(Context context, String source, IGetter getter, RemoteCaller caller) {
        this.context = context;
        this.source = source;
        this.getter = getter;
        this.caller = caller;
    }

    public static void bind(Context context, String source, Intent intent, IGetter getter, RemoteCaller caller) {
        OAIDService connection = new OAIDService(context, source, getter, caller);
        boolean bound;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            getter.onOAIDGetError(e);
            return;
        }
        if (!bound) {
            getter.onOAIDGetError(new Exception(source + " OAID service not found"));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            String oaid = caller.callRemoteInterface(service);
            if (TextUtils.isEmpty(oaid)) {
                getter.onOAIDGetError(new Exception(source + " OAID service returned no id"));
            } else {
                getter.onOAIDGetComplete(source, oaid);
            }
        } catch (Exception e) {
            LOG.I(TAG, source + " OAID service failed: " + e.getMessage());
            getter.onOAIDGetError(e);
        } finally {
            try {
                context.unbindService(this);
            } catch (Exception e) {
                LOG.I(TAG, "unbind " + source + ": " + e.getMessage());
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
