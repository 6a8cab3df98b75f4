package com.torbedor.test;

import localserver.AppServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.inject.Injector;

import java.lang.reflect.Method;

/**
 * Robolectric runner for the app's tests: starts the local server (stubs/localserver) once per JVM
 * before any app code runs and sets the system property {@code shortplay.server} to its base URL,
 * which {@code com.torbedor.network.URL.redirect} reads. The server's package is shared with the
 * sandbox, so a test reaches the same server object through {@link #server()}. The server's state
 * and request log are reset before each test, before the Application starts.
 * Each test sees a freshly started app: Robolectric keeps one class loader for all tests of the
 * same configuration, so before each test the app's statics are put back to those of a new process
 * ({@link AppStatics}, over classes loaded by {@link AppClassInstrumentor}; {@link ShadowAppAttach}
 * tells it when the new Application is attached).
 * Use: {@code @RunWith(AppTestRunner.class)}.
 */
public class AppTestRunner extends RobolectricTestRunner {

    /** One injector for all test classes, so they share the sandboxes (as RobolectricTestRunner's). */
    private static final Injector INJECTOR = defaultInjector()
            .bind(ClassInstrumentor.class, AppClassInstrumentor.class).build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
        AppServer.get();
    }

    /** The local server of this JVM (started if needed). */
    public static AppServer server() {
        return AppServer.get();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                        .doNotAcquirePackage("localserver.");
        for (String p : AppClassInstrumentor.appPackages()) builder.addInstrumentedPackage(p + ".");
        Config config = ((RobolectricFrameworkMethod) method).getConfiguration().get(Config.class);
        for (String p : config.instrumentedPackages()) AppClassInstrumentor.SHADOWED.add(p.replaceAll("\\.$", ""));
        return builder.build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(AppStatics.class).getMethod("reset").invoke(null);
        AppServer.get().reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
