package com.torbedor.network.net;

/**
 * One cached text entry of a channel (see JSONCacheFile).
 */
public interface ICacheFile {
    String load();

    boolean save(String content);

    boolean delete();

    boolean exists();

    void close();

    long getLastModifyTime();
}
