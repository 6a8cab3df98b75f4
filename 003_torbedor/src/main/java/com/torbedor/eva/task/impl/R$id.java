/*
 * Gives each named identifier a fixed int value as a public static final constant; being
 * compile-time constants, these values are copied into every class that reads them, so a changed
 * value takes effect there only after those classes are recompiled.
 */
package com.torbedor.eva.task.impl;

/** Application-specific resources. */
public final class R$id {
    public static final int content = 1929838715;
    public static final int content_view = 1929838719;
    public static final int icon = 1929838830;
    public static final int id_def_icon = 1929838833;
    public static final int id_def_retry = 1929838834;
    public static final int id_def_tip = 1929838835;
    public static final int image = 1929838871;
    public static final int italic = 1929838880;
    public static final int line1 = 1929838978;
    public static final int none = 1929839109;
    public static final int normal = 1929839110;
    public static final int right_icon = 1929839169;
    public static final int search_bar = 1929839202;
    public static final int search_button = 1929839204;
    public static final int text = 1929839349;
    public static final int text2 = 1929839351;
    public static final int time = 1929839361;
    public static final int title = 1929839364;
    public static final int wrap_content = 1929839625;

    /**
     * Private and empty, so the class is never instantiated and serves only as a holder of
     * constants.
     */
    private R$id() {
    }
}
