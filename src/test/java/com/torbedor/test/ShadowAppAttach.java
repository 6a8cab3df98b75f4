package com.torbedor.test;

import android.app.Application;
import android.content.Context;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric's Application shadow, telling {@link AppStatics} when the test's Application has been
 * attached (its attachBaseContext ran), before its content providers and onCreate.
 */
@Implements(Application.class)
public class ShadowAppAttach extends ShadowApplication {

    @Override
    public void callAttach(Context context) {
        super.callAttach(context);
        AppStatics.attached();
    }
}
