package com.torbedor.readBasics.net.network.callback;

import com.torbedor.readBasics.net.network.exception.BaseException;
import com.torbedor.readBasics.net.network.response.ExceptionResponse;
import com.torbedor.readBasics.net.network.response.NetResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a request, called on a worker thread. The type argument given where the listener is
 * written decides the body: String gets the reply text, any other type the reply JSON parsed into
 * it.
 */
public abstract class RequestListener<T> {

    public abstract void onSuccess(NetResponse<T> response);

    public abstract void onFailure(ExceptionResponse response, BaseException e);

    /** The type argument of the subclass, String when it cannot be told. */
    public Type getType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz != RequestListener.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == RequestListener.class) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                return argument instanceof Class || argument instanceof ParameterizedType ? argument : String.class;
            }
            clazz = clazz.getSuperclass();
        }
        return String.class;
    }
}
