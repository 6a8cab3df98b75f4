package com.torbedor.test;

import localserver.AppServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric runner for the app's tests: starts the local server (stubs/localserver) once per JVM
 * before any app code runs and sets the system property {@code shortplay.server} to its base URL,
 * which {@code com.torbedor.network.URL.redirect} reads. The server's package is shared with the
 * sandbox, so a test reaches the same server object through {@link #server()}. The server's state
 * and request log are reset before each test, before the Application starts.
 * Use: {@code @RunWith(AppTestRunner.class)}.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        AppServer.get();
    }

    /** The local server of this JVM (started if needed). */
    public static AppServer server() {
        return AppServer.get();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("localserver.")
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        AppServer.get().reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected Config buildGlobalConfig() {
        return new Config.Builder(super.buildGlobalConfig()).setSdk(35).build();
    }
}
