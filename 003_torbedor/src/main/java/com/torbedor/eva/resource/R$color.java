/*
 * Holds one public static final int per named color entry, with literal values that rise by
 * exactly one from 1929642166 to 1929642218 in the order the names sort as strings. The class only
 * holds constants: it keeps no state, computes nothing and needs no call order. Each initializer
 * is a literal, so Java treats every field as a compile-time constant and copies its value into
 * any class that reads it; changing a number here takes effect in a caller only once that caller
 * is recompiled.
 */
package com.torbedor.eva.resource;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated and serves
 * only as a holder for the static fields.
 */
public final class R$color {
    /**
     * Start of the run: each later field equals this value plus its position, so
     * vest_color_accent_p7, sixth in the list, is 1929642166 + 5 = 1929642171.
     */
    public static final int vest_color_accent = 1929642166;
    public static final int vest_color_accent_59 = 1929642167;
    public static final int vest_color_accent_80 = 1929642168;
    public static final int vest_color_accent_cc = 1929642169;
    /**
     * Names sort as strings, so _p10 comes before _p7 and gets the smaller value, 1929642170
     * against 1929642171.
     */
    public static final int vest_color_accent_p10 = 1929642170;
    public static final int vest_color_accent_p7 = 1929642171;
    public static final int vest_color_background_card_gray = 1929642172;
    public static final int vest_color_background_card_white = 1929642173;
    public static final int vest_color_background_gray = 1929642174;
    public static final int vest_color_background_mask = 1929642175;
    public static final int vest_color_background_toast = 1929642176;
    public static final int vest_color_cover_place_holder = 1929642177;
    public static final int vest_color_cover_place_holder_dark = 1929642178;
    public static final int vest_color_cover_stroke = 1929642179;
    public static final int vest_color_cover_stroke_dark = 1929642180;
    public static final int vest_color_div = 1929642181;
    public static final int vest_color_div_p10 = 1929642182;
    public static final int vest_color_div_p5 = 1929642183;
    public static final int vest_color_link = 1929642184;
    public static final int vest_color_recommend_rank_collect_rank_label_text = 1929642185;
    public static final int vest_color_recommend_rank_hot_rank_label_text = 1929642186;
    public static final int vest_color_recommend_rank_new_rank_label_text = 1929642187;
    public static final int vest_color_recommend_rank_soar_rank_label_text = 1929642188;
    /**
     * Values are unique within the class, which lets them stand as distinct case labels in one
     * switch; two fields with the same value would make such a switch fail to compile.
     */
    public static final int vest_color_search_rank_border_collect = 1929642189;
    public static final int vest_color_search_rank_border_hot = 1929642190;
    public static final int vest_color_search_rank_border_new = 1929642191;
    public static final int vest_color_search_rank_border_soar = 1929642192;
    public static final int vest_color_search_rank_item_label_collect = 1929642193;
    public static final int vest_color_search_rank_item_label_hot = 1929642194;
    public static final int vest_color_search_rank_item_label_new = 1929642195;
    public static final int vest_color_search_rank_item_label_soar = 1929642196;
    public static final int vest_color_search_rank_title_collect = 1929642197;
    public static final int vest_color_search_rank_title_hot = 1929642198;
    public static final int vest_color_search_rank_title_new = 1929642199;
    public static final int vest_color_search_rank_title_soar = 1929642200;
    public static final int vest_color_success = 1929642201;
    public static final int vest_color_text_black_level_1 = 1929642202;
    public static final int vest_color_text_black_level_2 = 1929642203;
    public static final int vest_color_text_black_level_3 = 1929642204;
    public static final int vest_color_text_black_level_4 = 1929642205;
    public static final int vest_color_text_black_level_5 = 1929642206;
    public static final int vest_color_text_white_level_1 = 1929642207;
    public static final int vest_color_text_white_level_2 = 1929642208;
    public static final int vest_color_text_white_level_3 = 1929642209;
    public static final int vest_color_text_white_level_4 = 1929642210;
    public static final int vest_color_theater_element_collect_rank_label_text = 1929642211;
    public static final int vest_color_theater_element_hot_rank_label_text = 1929642212;
    public static final int vest_color_theater_element_new_rank_label_text = 1929642213;
    public static final int vest_color_theater_element_soar_rank_label_text = 1929642214;
    public static final int vest_color_try_watch_count_down_progress_color = 1929642215;
    public static final int vest_color_vip_btn_end_color = 1929642216;
    public static final int vest_color_vip_btn_start_color = 1929642217;
    /**
     * Last value of the run; each number is a literal rather than derived from its neighbour, so
     * inserting a field does not renumber the others.
     */
    public static final int vest_color_warn = 1929642218;

    /**
     * Private and empty, so no code outside the class can create an instance.
     */
    private R$color() {
    }
}
