/*
 * Holds two int constants with adjacent values, 1929707577 and 1929707578.
 */
package com.torbedor.eva.resource;

public final class R$dimen {
    public static final int vest_dimen_def_retry_width = 1929707577;
    public static final int vest_dimen_width_cover_stroke = 1929707578;

    private R$dimen() {
    }
}
