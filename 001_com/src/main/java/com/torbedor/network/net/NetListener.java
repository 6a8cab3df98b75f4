package com.torbedor.network.net;

/**
 * Result of a NetRequest: onSuccess for codes 0 and -1 (cache), onFail otherwise.
 */
public interface NetListener {
    void onSuccess(NetResponse response);

    void onFail(NetResponse response);
}
