package com.torbedor.test;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's static state in one sandbox. Every app class loaded through {@link AppClassInstrumentor}
 * registers here once its static initializer has run, with the values its static fields had then.
 * {@link #reset()} (called by {@link AppTestRunner} before each test's Application is created)
 * gives the test the statics of a freshly started process: the previous test's app thread pools are
 * stopped, then every registered class gets back its fields' first values and runs its static
 * initializer again, in the order the classes were first initialized. An initializer that first ran
 * after the first Application was attached, or that needs the app (reads ContextUtils, KV
 * storage...), runs again once the new Application is attached ({@link #attached()}), as in a
 * process where it first runs after the app's attachBaseContext.
 */
public final class AppStatics {

    private static final List<Class<?>> ORDER = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object[]> FIRST = new ConcurrentHashMap<>();
    private static final List<Class<?>> PENDING = new CopyOnWriteArrayList<>();
    private static final long POOL_WAIT_MS = 2000;
    /** How many classes had been initialized when the first Application was attached; -1 before. */
    private static volatile int attachedMark = -1;

    private AppStatics() {
    }

    /** Called by the static initializer of each app class, after the class's own initializer. */
    public static void initialized(Class<?> c) {
        Field[] fields;
        try {
            List<Field> list = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            fields = list.toArray(new Field[0]);
        } catch (LinkageError e) {
            return; // a field type the build lacks: the class keeps its state
        }
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) values[i] = get(fields[i]);
        FIELDS.put(c, fields);
        FIRST.put(c, values);
        ORDER.add(c);
    }

    /** Puts the app's statics back to those of a fresh process (see the class comment). */
    public static void reset() {
        List<Class<?>> classes = new ArrayList<>(ORDER);
        stopPools(classes);
        for (Class<?> c : classes) {
            Field[] fields = FIELDS.get(c);
            Object[] values = FIRST.get(c);
            for (int i = 0; i < fields.length; i++) {
                try {
                    fields[i].set(null, values[i]);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        PENDING.clear();
        for (int i = 0; i < classes.size(); i++) {
            Class<?> c = classes.get(i);
            // first initialized after the first Application was attached: waits for this test's
            if (attachedMark >= 0 && i >= attachedMark || rerun(c) != null) PENDING.add(c);
        }
    }

    /** Runs again, with the new Application attached, the initializers that failed without it. */
    public static void attached() {
        if (attachedMark < 0) attachedMark = ORDER.size();
        List<Class<?>> classes = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Class<?> c : classes) {
            Throwable failure = rerun(c);
            if (failure != null) {
                System.err.println("AppStatics: static initializer of " + c.getName() + " failed again: " + failure);
            }
        }
    }

    private static Throwable rerun(Class<?> c) {
        try {
            Method init = c.getDeclaredMethod(AppClassInstrumentor.REINIT);
            init.setAccessible(true);
            init.invoke(null);
            return null;
        } catch (InvocationTargetException e) {
            return e.getCause();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shuts down the thread pools the app keeps in statics, letting running work end first. */
    private static void stopPools(List<Class<?>> classes) {
        Set<ExecutorService> pools = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Class<?> c : classes) {
            for (Field f : FIELDS.get(c)) {
                Object v = get(f);
                if (v instanceof ExecutorService) pools.add((ExecutorService) v);
            }
        }
        for (ExecutorService pool : pools) pool.shutdown();
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(POOL_WAIT_MS);
        for (ExecutorService pool : pools) {
            try {
                pool.awaitTermination(Math.max(0, deadline - System.nanoTime()), TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            pool.shutdownNow();
        }
    }

    private static Object get(Field f) {
        try {
            return f.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
