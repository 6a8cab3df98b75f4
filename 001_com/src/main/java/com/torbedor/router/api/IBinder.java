package com.torbedor.router.api;

/**
 * A module's route mapping: map() registers its paths with the Router.
 */
public interface IBinder {
    void map();
}
