package com.torbedor.test;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's Application shadow, telling {@link AppStatics} when the test's Application has been
 * attached (its attachBaseContext ran), before its content providers and onCreate. Registered in
 * robolectric.properties (a runner's global config does not reach the shadow map).
 */
@Implements(Application.class)
public class ShadowAppAttach extends ShadowApplication {

    @RealObject
    private Application application;

    @Implementation
    protected void attach(Context context) {
        reflector(ApplicationReflector.class, application).attach(context);
        // the framework's own plain Application is attached first; the app's is the one that counts
        if (application.getClass() != Application.class) AppStatics.attached();
    }

    @ForType(Application.class)
    interface ApplicationReflector {
        @Direct
        void attach(Context context);
    }
}
