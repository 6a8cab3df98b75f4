package com.torbedor.shortplay.player.data;

/**
 * Result of one request of PlayerNetWorkUtil: the parsed body on success (code 0), else the code
 * and message.
 */
public interface PlayerNetListener<T> {
    void onSuccess(T data);

    void onFail(Integer code, String msg);
}
