/*
 * Maps each named drawable entry to a fixed int, declared as a compile-time constant so readers
 * get the literal inlined when they compile. The values rise in the same order as the names sort,
 * but unlike the color table they are not one unbroken run: several numbers between 1929773644 and
 * 1929773792 belong to no field here. Code therefore must not derive one constant from another by
 * adding an offset; each must be read by its own name. The class holds no state and defines
 * nothing beyond the constants.
 */
package com.torbedor.eva.resource;

/**
 * Final with a private constructor, so it acts only as a namespace for the static fields below.
 */
public final class R$drawable {
    /**
     * First unbroken run, 1929773644 through 1929773663 at vest_bg_splash; adding one to a field
     * here stays valid only up to that last field.
     */
    public static final int vest_accent_gradient_button_small = 1929773644;
    public static final int vest_anim_def_loading = 1929773645;
    public static final int vest_bg_app_start = 1929773646;
    public static final int vest_bg_dialog_retention_allbuy_top = 1929773647;
    public static final int vest_bg_dialog_retention_vip_top = 1929773648;
    public static final int vest_bg_mine = 1929773649;
    public static final int vest_bg_mine_vip = 1929773650;
    public static final int vest_bg_mine_vip_concise_new = 1929773651;
    public static final int vest_bg_mine_vip_detail_new = 1929773652;
    public static final int vest_bg_mine_vip_renewing = 1929773653;
    public static final int vest_bg_rank_hot_tab_select = 1929773654;
    public static final int vest_bg_rank_hot_tab_unselect = 1929773655;
    public static final int vest_bg_rank_item_label_collect = 1929773656;
    public static final int vest_bg_rank_item_label_hot = 1929773657;
    public static final int vest_bg_rank_item_label_new = 1929773658;
    public static final int vest_bg_rank_item_label_soar = 1929773659;
    public static final int vest_bg_search_ranking_new_header = 1929773660;
    public static final int vest_bg_search_ranking_soar_header = 1929773661;
    public static final int vest_bg_shadow = 1929773662;
    public static final int vest_bg_splash = 1929773663;
    /**
     * Value jumps from 1929773663 to 1929773666; no field holds 1929773664 or 1929773665, so
     * vest_bg_splash + 1 names nothing in this class.
     */
    public static final int vest_bg_theater_activity_receive_coins = 1929773666;
    public static final int vest_bg_theater_content_store1 = 1929773667;
    public static final int vest_bg_theater_tab_sub_nav_select = 1929773668;
    public static final int vest_bg_theater_tab_sub_nav_unselect = 1929773669;
    public static final int vest_bg_vip_card = 1929773670;
    public static final int vest_feed_bg_content_store = 1929773671;
    /**
     * Another skip, from 1929773671 to 1929773674.
     */
    public static final int vest_feed_ic_rank_item_label_collect = 1929773674;
    public static final int vest_feed_ic_rank_item_label_hot = 1929773675;
    public static final int vest_feed_ic_rank_item_label_new = 1929773676;
    public static final int vest_feed_ic_rank_item_label_soar = 1929773677;
    /**
     * These names sort as one, three, two, so the values 1929773678, 1929773679 and 1929773680
     * follow that order rather than rank order; code choosing an icon by rank must map each rank
     * explicitly.
     */
    public static final int vest_feed_ic_rank_list_one = 1929773678;
    public static final int vest_feed_ic_rank_list_three = 1929773679;
    public static final int vest_feed_ic_rank_list_two = 1929773680;
    public static final int vest_ic_collect_delete = 1929773681;
    public static final int vest_ic_collect_delete_unenable = 1929773682;
    public static final int vest_ic_collect_item_select = 1929773683;
    public static final int vest_ic_collect_item_unselect = 1929773684;
    public static final int vest_ic_collect_select_all = 1929773685;
    public static final int vest_ic_collect_unselect_all = 1929773686;
    public static final int vest_ic_ctr_back_black = 1929773687;
    public static final int vest_ic_ctr_back_white = 1929773688;
    public static final int vest_ic_ctr_close = 1929773689;
    public static final int vest_ic_ctr_close_line = 1929773690;
    public static final int vest_ic_ctr_dialog_close = 1929773691;
    public static final int vest_ic_ctr_item_arrow_right = 1929773692;
    public static final int vest_ic_def_empty = 1929773693;
    public static final int vest_ic_def_empty_dark = 1929773694;
    public static final int vest_ic_def_error = 1929773695;
    public static final int vest_ic_def_error_dark = 1929773696;
    public static final int vest_ic_def_loading = 1929773697;
    public static final int vest_ic_mine_vip = 1929773698;
    public static final int vest_ic_notify = 1929773699;
    public static final int vest_ic_play_play = 1929773700;
    public static final int vest_ic_player_full_screen = 1929773701;
    public static final int vest_ic_player_full_screen_cancel = 1929773702;
    public static final int vest_ic_player_full_screen_menu_up_arrow = 1929773703;
    public static final int vest_ic_rank_top_billboard = 1929773704;
    /**
     * Sorted as one, other, three, two, these take 1929773705 to 1929773708 in that order.
     */
    public static final int vest_ic_ranking_card_index_one = 1929773705;
    public static final int vest_ic_ranking_card_index_other = 1929773706;
    public static final int vest_ic_ranking_card_index_three = 1929773707;
    public static final int vest_ic_ranking_card_index_two = 1929773708;
    public static final int vest_ic_round_check_box = 1929773709;
    public static final int vest_ic_round_check_box_uncheck = 1929773710;
    public static final int vest_ic_search_douyin_hot_search = 1929773711;
    public static final int vest_ic_search_expert_recommendation = 1929773712;
    /**
     * String sorting puts _10 right after _1, so rank 1 is 1929773713, rank 10 is 1929773714 and
     * rank 2 is 1929773715; computing rank n as the rank 1 value plus n - 1 gives 1929773714 for
     * rank 2, which is the rank 10 field.
     */
    public static final int vest_ic_search_favorites_rank_1 = 1929773713;
    public static final int vest_ic_search_favorites_rank_10 = 1929773714;
    public static final int vest_ic_search_favorites_rank_2 = 1929773715;
    public static final int vest_ic_search_favorites_rank_3 = 1929773716;
    public static final int vest_ic_search_favorites_rank_4 = 1929773717;
    public static final int vest_ic_search_favorites_rank_5 = 1929773718;
    public static final int vest_ic_search_favorites_rank_6 = 1929773719;
    public static final int vest_ic_search_favorites_rank_7 = 1929773720;
    public static final int vest_ic_search_favorites_rank_8 = 1929773721;
    public static final int vest_ic_search_favorites_rank_9 = 1929773722;
    /**
     * Same layout as the favorites set: values 1929773723 to 1929773732, with rank 10 one above
     * rank 1.
     */
    public static final int vest_ic_search_hot_rank_1 = 1929773723;
    public static final int vest_ic_search_hot_rank_10 = 1929773724;
    public static final int vest_ic_search_hot_rank_2 = 1929773725;
    public static final int vest_ic_search_hot_rank_3 = 1929773726;
    public static final int vest_ic_search_hot_rank_4 = 1929773727;
    public static final int vest_ic_search_hot_rank_5 = 1929773728;
    public static final int vest_ic_search_hot_rank_6 = 1929773729;
    public static final int vest_ic_search_hot_rank_7 = 1929773730;
    public static final int vest_ic_search_hot_rank_8 = 1929773731;
    public static final int vest_ic_search_hot_rank_9 = 1929773732;
    public static final int vest_ic_search_new_drama_preview = 1929773733;
    public static final int vest_ic_search_rank_title_new_end = 1929773734;
    public static final int vest_ic_search_rank_title_new_start = 1929773735;
    public static final int vest_ic_search_rank_title_soar_end = 1929773736;
    public static final int vest_ic_search_rank_title_soar_start = 1929773737;
    /**
     * Rising set, 1929773738 to 1929773747, ordered 1, 10, 2 and on to 9 like the two sets above.
     */
    public static final int vest_ic_search_rising_rank_1 = 1929773738;
    public static final int vest_ic_search_rising_rank_10 = 1929773739;
    public static final int vest_ic_search_rising_rank_2 = 1929773740;
    public static final int vest_ic_search_rising_rank_3 = 1929773741;
    public static final int vest_ic_search_rising_rank_4 = 1929773742;
    public static final int vest_ic_search_rising_rank_5 = 1929773743;
    public static final int vest_ic_search_rising_rank_6 = 1929773744;
    public static final int vest_ic_search_rising_rank_7 = 1929773745;
    public static final int vest_ic_search_rising_rank_8 = 1929773746;
    public static final int vest_ic_search_rising_rank_9 = 1929773747;
    public static final int vest_ic_search_you_might_like = 1929773748;
    public static final int vest_ic_splash_logo = 1929773749;
    /**
     * Gap before this field: 1929773749 is followed by 1929773751. The tab icon groups are also
     * separated by single skipped values, 1929773754, 1929773758 and 1929773761, so their starts
     * cannot be found by stepping a fixed amount.
     */
    public static final int vest_ic_tab_collect_normal_day = 1929773751;
    public static final int vest_ic_tab_collect_normal_night = 1929773752;
    public static final int vest_ic_tab_collect_select_day = 1929773753;
    public static final int vest_ic_tab_mine_normal_day = 1929773755;
    public static final int vest_ic_tab_mine_normal_night = 1929773756;
    public static final int vest_ic_tab_mine_select_day = 1929773757;
    /**
     * This group has two fields where the neighbouring tab groups have three; the spelling nomal
     * is part of the identifier and callers must use it as written.
     */
    public static final int vest_ic_tab_recommend_nomal_day = 1929773759;
    public static final int vest_ic_tab_recommend_select_day = 1929773760;
    public static final int vest_ic_tab_theater_normal_day = 1929773762;
    public static final int vest_ic_tab_theater_normal_night = 1929773763;
    public static final int vest_ic_tab_theater_select_day = 1929773764;
    public static final int vest_ic_theater_item_label_collect = 1929773765;
    public static final int vest_ic_theater_item_label_hot = 1929773766;
    public static final int vest_ic_theater_item_label_new = 1929773767;
    public static final int vest_ic_theater_item_label_soar = 1929773768;
    /**
     * Unlike the word-suffixed sets, rank1 to rank4 sort in numeric order, so here the value rises
     * by one per rank: 1929773769 + (n - 1) for n from 1 to 4.
     */
    public static final int vest_ic_theater_rank1 = 1929773769;
    public static final int vest_ic_theater_rank2 = 1929773770;
    public static final int vest_ic_theater_rank3 = 1929773771;
    public static final int vest_ic_theater_rank4 = 1929773772;
    public static final int vest_icon_share_default = 1929773773;
    public static final int vest_icon_vip_logo = 1929773774;
    public static final int vest_login_oneclick_button_bg = 1929773775;
    public static final int vest_login_oneclick_button_normal = 1929773776;
    public static final int vest_login_oneclick_button_press = 1929773777;
    public static final int vest_recharge_coin = 1929773778;
    /**
     * Largest skip in the table: after 1929773778 the next value is 1929773786, leaving seven
     * numbers with no field.
     */
    public static final int vest_shape_bg_bottom_dialog = 1929773786;
    public static final int vest_shape_bg_btn_large_negative = 1929773787;
    public static final int vest_shape_bg_btn_large_positive = 1929773788;
    public static final int vest_shape_bg_btn_large_positive_p10 = 1929773789;
    public static final int vest_shape_bg_btn_vip = 1929773790;
    public static final int vest_shape_cover_place_holder = 1929773791;
    /**
     * Highest value; a new field needs its own literal, since nothing in this source assigns
     * numbers.
     */
    public static final int vest_text_cursor = 1929773792;

    /**
     * Private and empty, so no instance can be created from outside the class.
     */
    private R$drawable() {
    }
}
