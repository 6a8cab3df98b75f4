package com.torbedor.router.api;

import android.app.Application;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Path router. The module mappings (TorbedorRouterMapping_*) register each routed class under a
 * path "/plugin/&lt;module&gt;/&lt;route path&gt;" with addProvider/addFragment, and its class name with
 * addPath. Providers are created once per class and cached; fragments are created anew on each
 * lookup. A path registered by name only is loaded by class name, through the plugin's class
 * loader when the application's own loader lacks it.
 */
public class Router {
    private static final String TAG = "Router";
    private static final String PLUGIN_PREFIX = "/plugin/";
    private static final String GENERATED_INIT = "com.torbedor.router.stub.TorbedorRouterInit";

    private static volatile Router sInstance;

    private final Map<String, Class<?>> mProviders = new ConcurrentHashMap<>();
    private final Map<String, Class<?>> mFragments = new ConcurrentHashMap<>();
    /** path -> class name */
    private final Map<String, String> mPaths = new ConcurrentHashMap<>();
    /** class name -> path */
    private final Map<String, String> mClassPaths = new ConcurrentHashMap<>();
    /** Provider classes in the order they were (last) registered, for the lookup by interface. */
    private final List<Class<?>> mProviderClasses = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> mProviderInstances = new HashMap<>();

    private Application mApplication;
    private RouterPluginCallBack mCallBack;
    private boolean mMapped;

    private Router() {
    }

    public static Router getInstance() {
        if (sInstance == null) {
            synchronized (Router.class) {
                if (sInstance == null) {
                    sInstance = new Router();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the application and its plugin hooks, then runs every module mapping once.
     */
    public void init(Application application, RouterPluginCallBack callBack) {
        mApplication = application;
        mCallBack = callBack;
        synchronized (this) {
            if (mMapped) {
                return;
            }
            mMapped = true;
        }
        runGeneratedInit();
    }

    /**
     * Runs the generated com.torbedor.router.stub.TorbedorRouterInit.init(), which calls each
     * module's mapping. The generated class is looked up by name, as the library is built before it.
     */
    private static void runGeneratedInit() {
        try {
            Class.forName(GENERATED_INIT).getMethod("init").invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "route mappings not run", e);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public void addProvider(String path, Class<?> clazz) {
        if (path == null || clazz == null) {
            return;
        }
        mProviders.put(path, clazz);
        mClassPaths.put(clazz.getName(), path);
        // The latest registration of a class goes last: the lookup by interface prefers it.
        mProviderClasses.remove(clazz);
        mProviderClasses.add(clazz);
    }

    public void addFragment(String path, Class<?> clazz) {
        if (path == null || clazz == null) {
            return;
        }
        mFragments.put(path, clazz);
        mClassPaths.put(clazz.getName(), path);
    }

    public void addPath(String path, String className) {
        if (path == null || className == null) {
            return;
        }
        mPaths.put(path, className);
        mClassPaths.put(className, path);
    }

    /**
     * The path a class was registered under, or null.
     */
    public String getPathByClassName(String className) {
        return className == null ? null : mClassPaths.get(className);
    }

    /**
     * The provider registered at path (one shared instance), or null.
     */
    public Object getProvider(String path) {
        if (path == null) {
            return null;
        }
        Class<?> clazz = mProviders.get(path);
        if (clazz == null) {
            clazz = loadClass(path);
        }
        return clazz == null ? null : providerOf(clazz);
    }

    /**
     * The most recently registered provider that implements service, or null.
     */
    public <T> T getProvider(Class<T> service) {
        if (service == null) {
            return null;
        }
        Object[] classes = mProviderClasses.toArray();
        for (int i = classes.length - 1; i >= 0; i--) {
            Class<?> clazz = (Class<?>) classes[i];
            if (service.isAssignableFrom(clazz)) {
                Object provider = providerOf(clazz);
                if (provider != null) {
                    return service.cast(provider);
                }
            }
        }
        return null;
    }

    public <T> T getService(Class<T> service) {
        return getProvider(service);
    }

    /**
     * The provider at path when it implements service, else the latest registered one that does.
     */
    public <T> T navigation(Class<T> service, String path) {
        Object provider = getProvider(path);
        if (service.isInstance(provider)) {
            return service.cast(provider);
        }
        return getProvider(service);
    }

    /**
     * A new instance of the fragment registered at path, or null. The class name and path are
     * handed to the plugin callback so the page can be restored by class name later.
     */
    public Fragment getFragment(String path) {
        if (path == null) {
            return null;
        }
        Class<?> clazz = mFragments.get(path);
        if (clazz == null) {
            clazz = loadClass(path);
        }
        if (clazz == null || !Fragment.class.isAssignableFrom(clazz)) {
            Log.e(TAG, "no fragment at " + path);
            return null;
        }
        try {
            Fragment fragment = (Fragment) clazz.getDeclaredConstructor().newInstance();
            if (mCallBack != null) {
                mCallBack.onSavePluginPage(clazz.getName(), path);
            }
            return fragment;
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + clazz.getName(), e);
            return null;
        }
    }

    private Object providerOf(Class<?> clazz) {
        synchronized (mProviderInstances) {
            Object provider = mProviderInstances.get(clazz);
            if (provider == null) {
                provider = create(clazz);
                if (provider != null) {
                    mProviderInstances.put(clazz, provider);
                }
            }
            return provider;
        }
    }

    /** A Kotlin object's INSTANCE, else a new instance from the no-arg constructor. */
    private static Object create(Class<?> clazz) {
        try {
            Field field = clazz.getDeclaredField("INSTANCE");
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == clazz) {
                field.setAccessible(true);
                return field.get(null);
            }
        } catch (NoSuchFieldException ignored) {
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + clazz.getName() + ".INSTANCE", e);
        }
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + clazz.getName(), e);
            return null;
        }
    }

    /** Loads the class registered by name at path, falling back to its plugin's class loader. */
    private Class<?> loadClass(String path) {
        String className = mPaths.get(path);
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            RouterPluginCallBack callBack = mCallBack;
            ClassLoader loader = callBack == null ? null : callBack.fetchClassLoaderByName(moduleOf(path));
            if (loader != null) {
                try {
                    return Class.forName(className, true, loader);
                } catch (ClassNotFoundException ignored) {
                }
            }
            Log.e(TAG, "class not found: " + className + " for " + path);
            return null;
        }
    }

    /** "/plugin/&lt;module&gt;/..." gives the module; any other path its first segment. */
    private static String moduleOf(String path) {
        String rest = path.startsWith(PLUGIN_PREFIX) ? path.substring(PLUGIN_PREFIX.length())
                : path.replaceFirst("^/+", "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }
}
