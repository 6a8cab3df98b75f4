package com.torbedor.router.api;

/**
 * Marker for classes the router hands out by path (one cached instance per class).
 */
public interface IProvider {
}
