package com.torbedor.net;

public interface ILog {
    void I(String tag, String msg);

    void E(String tag, String msg);
}
