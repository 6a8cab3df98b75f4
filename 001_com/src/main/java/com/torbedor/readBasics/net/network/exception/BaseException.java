package com.torbedor.readBasics.net.network.exception;

/**
 * Why a request failed (connection, HTTP status or reply parsing).
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
