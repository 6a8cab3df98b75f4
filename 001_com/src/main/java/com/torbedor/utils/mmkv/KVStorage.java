package com.torbedor.utils.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named key-value stores for the config objects that extend this class. Each store name is one
 * SharedPreferences file; a commit writes it through at once.
 */
public class KVStorage {
    private static volatile Context sContext;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static Context context() {
        Context context = sContext;
        if (context == null) {
            context = com.torbedor.utils.ContextUtils.getContext();
            sContext = context;
        }
        return context;
    }

    public SharedPreferences obtainSP(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor obtainEditor(String name) {
        return obtainSP(name).edit();
    }

    public boolean doCommit(SharedPreferences.Editor editor) {
        return editor != null && editor.commit();
    }
}
