package com.torbedor.utils.livedatabus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * In-process event bus: one MutableLiveData per key, shared by every with() call for that key.
 * An observer gets only the values set after it subscribed; getValue() still reads the last one.
 */
public final class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private LiveDataBus() {
    }

    public static LiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new EventLiveData<>();
            bus.put(key, data);
        }
        return (MutableLiveData<T>) data;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /** Counts the values set, and hands each observer only those set after it subscribed. */
    private static final class EventLiveData<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, new EventObserver(observer));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            super.observeForever(new EventObserver(observer));
        }

        /** Equal to the observer it wraps, so removeObserver(observer) finds it. */
        private final class EventObserver implements Observer<T> {
            private final Observer<? super T> observer;
            private final int since = version;

            EventObserver(Observer<? super T> observer) {
                this.observer = observer;
            }

            @Override
            public void onChanged(T value) {
                if (version > since) {
                    observer.onChanged(value);
                }
            }

            @Override
            public boolean equals(Object other) {
                return other == this || observer.equals(other instanceof EventLiveData.EventObserver
                        ? ((EventLiveData<?>.EventObserver) other).observer : other);
            }

            @Override
            public int hashCode() {
                return observer.hashCode();
            }
        }
    }
}
