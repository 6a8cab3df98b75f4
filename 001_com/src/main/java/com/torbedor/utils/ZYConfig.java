/*
 * ZYPlatformUtil treats GRAY and SANDBOX alike as the test environment, and RELEASE is its
 * default.
 */
package com.torbedor.utils;

/**
 * Server environment.
 */
public enum ZYConfig {
    RELEASE,
    GRAY,
    SANDBOX
}
