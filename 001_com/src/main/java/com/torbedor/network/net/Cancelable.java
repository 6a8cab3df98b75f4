/*
 * Single cancel hook shared by DataState, HttpCancelable and the groups kept in
 * CompositeCancelable.
 */
package com.torbedor.network.net;

public interface Cancelable {
    void cancel();
}
