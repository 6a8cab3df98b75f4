package com.torbedor.utils;

import android.app.Application;

/**
 * Holds the Application for code that has no context of its own.
 */
public class ContextUtils {
    private static volatile Application sContext;

    public static void init(Application application) {
        sContext = application;
    }

    /**
     * Null until init has run.
     */
    public static Application getContext() {
        return sContext;
    }
}
