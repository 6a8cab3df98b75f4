/*
 * Gives each named string entry a fixed int identifier as a public static final constant; as
 * compile-time constants the values are copied into the classes that read them, so changing one
 * requires recompiling those classes, and the private constructor keeps the class from being
 * instantiated.
 */
package com.torbedor.eva.task.impl;

/** Application-specific resources. */
public final class R$string {
    public static final int app_name = 1930035214;
    public static final int vest_account_deletion_notice = 1930035484;
    public static final int vest_onetime_update_notes = 1930035485;
    public static final int vest_str_coin_name = 1930035486;
    public static final int vest_str_def_empty = 1930035487;
    public static final int vest_str_def_error = 1930035488;
    public static final int vest_str_def_loading = 1930035489;
    public static final int vest_str_def_retry = 1930035490;
    public static final int vest_teenager_check_notice = 1930035491;
    public static final int vest_teenager_check_tips = 1930035492;
    public static final int vest_teenager_desc = 1930035493;

    private R$string() {
    }
}
