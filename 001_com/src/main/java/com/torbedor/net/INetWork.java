package com.torbedor.net;

/**
 * Reports the current network type; -1 means no network.
 */
public interface INetWork {
    int getNetWorkType();
}
