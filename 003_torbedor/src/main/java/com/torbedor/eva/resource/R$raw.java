/*
 * Holds two int constants, 1929969669 and 1929969676, seven apart.
 */
package com.torbedor.eva.resource;

public final class R$raw {
    public static final int lottie_like = 1929969669;
    public static final int try_listen = 1929969676;

    private R$raw() {
    }
}
