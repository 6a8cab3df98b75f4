package com.torbedor.eva.resource;

public final class R {

    public static final class array {
        public static final int vest_user_privacy_agreement_list = 0x7f030003;
    }

    public static final class attr {
        public static final int coverInfoBottomRadius = 0x7f040119;
        public static final int coverInfoCover = 0x7f04011a;
        public static final int coverInfoFloating = 0x7f04011b;
    }

    public static final class color {
        public static final int cover_info_float_mask_bottom = 0x7f060058;
        public static final int cover_info_mask_bottom = 0x7f060059;
        public static final int vest_color_accent = 0x7f060181;
        public static final int vest_color_accent_59 = 0x7f060182;
        public static final int vest_color_accent_80 = 0x7f060183;
        public static final int vest_color_accent_cc = 0x7f060184;
        public static final int vest_color_accent_p10 = 0x7f060185;
        public static final int vest_color_accent_p7 = 0x7f060186;
        public static final int vest_color_background_card_gray = 0x7f060187;
        public static final int vest_color_background_card_white = 0x7f060188;
        public static final int vest_color_background_gray = 0x7f060189;
        public static final int vest_color_background_mask = 0x7f06018a;
        public static final int vest_color_background_toast = 0x7f06018b;
        public static final int vest_color_cover_place_holder = 0x7f06018c;
        public static final int vest_color_cover_place_holder_dark = 0x7f06018d;
        public static final int vest_color_cover_stroke = 0x7f06018e;
        public static final int vest_color_cover_stroke_dark = 0x7f06018f;
        public static final int vest_color_div = 0x7f060190;
        public static final int vest_color_div_p10 = 0x7f060191;
        public static final int vest_color_div_p5 = 0x7f060192;
        public static final int vest_color_link = 0x7f060193;
        public static final int vest_color_recommend_rank_collect_rank_label_text = 0x7f060194;
        public static final int vest_color_recommend_rank_hot_rank_label_text = 0x7f060195;
        public static final int vest_color_recommend_rank_new_rank_label_text = 0x7f060196;
        public static final int vest_color_recommend_rank_soar_rank_label_text = 0x7f060197;
        public static final int vest_color_search_rank_border_collect = 0x7f060198;
        public static final int vest_color_search_rank_border_hot = 0x7f060199;
        public static final int vest_color_search_rank_border_new = 0x7f06019a;
        public static final int vest_color_search_rank_border_soar = 0x7f06019b;
        public static final int vest_color_search_rank_item_label_collect = 0x7f06019c;
        public static final int vest_color_search_rank_item_label_hot = 0x7f06019d;
        public static final int vest_color_search_rank_item_label_new = 0x7f06019e;
        public static final int vest_color_search_rank_item_label_soar = 0x7f06019f;
        public static final int vest_color_search_rank_title_collect = 0x7f0601a0;
        public static final int vest_color_search_rank_title_hot = 0x7f0601a1;
        public static final int vest_color_search_rank_title_new = 0x7f0601a2;
        public static final int vest_color_search_rank_title_soar = 0x7f0601a3;
        public static final int vest_color_success = 0x7f0601a4;
        public static final int vest_color_text_black_level_1 = 0x7f0601a5;
        public static final int vest_color_text_black_level_2 = 0x7f0601a6;
        public static final int vest_color_text_black_level_3 = 0x7f0601a7;
        public static final int vest_color_text_black_level_4 = 0x7f0601a8;
        public static final int vest_color_text_black_level_5 = 0x7f0601a9;
        public static final int vest_color_text_white_level_1 = 0x7f0601aa;
        public static final int vest_color_text_white_level_2 = 0x7f0601ab;
        public static final int vest_color_text_white_level_3 = 0x7f0601ac;
        public static final int vest_color_text_white_level_4 = 0x7f0601ad;
        public static final int vest_color_theater_element_collect_rank_label_text = 0x7f0601ae;
        public static final int vest_color_theater_element_hot_rank_label_text = 0x7f0601af;
        public static final int vest_color_theater_element_new_rank_label_text = 0x7f0601b0;
        public static final int vest_color_theater_element_soar_rank_label_text = 0x7f0601b1;
        public static final int vest_color_try_watch_count_down_progress_color = 0x7f0601b2;
        public static final int vest_color_vip_btn_end_color = 0x7f0601b3;
        public static final int vest_color_vip_btn_start_color = 0x7f0601b4;
        public static final int vest_color_warn = 0x7f0601b5;
    }

    public static final class dimen {
        public static final int cover_info_bottom_inset = 0x7f070062;
        public static final int cover_info_float_height = 0x7f070063;
        public static final int cover_info_float_text_height = 0x7f070064;
        public static final int cover_info_float_text_top = 0x7f070065;
        public static final int cover_info_float_text_top_ai = 0x7f070066;
        public static final int cover_info_horizontal_inset = 0x7f070067;
        public static final int cover_info_large_height = 0x7f070068;
        public static final int cover_info_large_width = 0x7f070069;
        public static final int cover_info_mark_gap = 0x7f07006a;
        public static final int cover_info_mark_large = 0x7f07006b;
        public static final int cover_info_mark_small = 0x7f07006c;
        public static final int cover_info_player_height = 0x7f07006d;
        public static final int cover_info_player_width = 0x7f07006e;
        public static final int cover_info_text_size = 0x7f07006f;
        public static final int vest_dimen_def_retry_width = 0x7f0701f0;
        public static final int vest_dimen_width_cover_stroke = 0x7f0701f1;
    }

    public static final class drawable {
        public static final int ic_shortplay_cover_ai = 0x7f0800cc;
        public static final int vest_accent_gradient_button_small = 0x7f08020e;
        public static final int vest_anim_def_loading = 0x7f08020f;
        public static final int vest_bg_app_start = 0x7f080210;
        public static final int vest_bg_dialog_retention_allbuy_top = 0x7f080211;
        public static final int vest_bg_dialog_retention_vip_top = 0x7f080212;
        public static final int vest_bg_mine = 0x7f080213;
        public static final int vest_bg_mine_vip = 0x7f080214;
        public static final int vest_bg_mine_vip_concise_new = 0x7f080215;
        public static final int vest_bg_mine_vip_detail_new = 0x7f080216;
        public static final int vest_bg_mine_vip_renewing = 0x7f080217;
        public static final int vest_bg_rank_hot_tab_select = 0x7f080218;
        public static final int vest_bg_rank_hot_tab_unselect = 0x7f080219;
        public static final int vest_bg_rank_item_label_collect = 0x7f08021a;
        public static final int vest_bg_rank_item_label_hot = 0x7f08021b;
        public static final int vest_bg_rank_item_label_new = 0x7f08021c;
        public static final int vest_bg_rank_item_label_soar = 0x7f08021d;
        public static final int vest_bg_search_ranking_new_header = 0x7f08021e;
        public static final int vest_bg_search_ranking_soar_header = 0x7f08021f;
        public static final int vest_bg_shadow = 0x7f080220;
        public static final int vest_bg_splash = 0x7f080221;
        public static final int vest_bg_theater_activity_receive_coins = 0x7f080222;
        public static final int vest_bg_theater_content_store1 = 0x7f080223;
        public static final int vest_bg_theater_tab_sub_nav_select = 0x7f080224;
        public static final int vest_bg_theater_tab_sub_nav_unselect = 0x7f080225;
        public static final int vest_bg_vip_card = 0x7f080226;
        public static final int vest_feed_bg_content_store = 0x7f080227;
        public static final int vest_feed_ic_rank_item_label_collect = 0x7f080228;
        public static final int vest_feed_ic_rank_item_label_hot = 0x7f080229;
        public static final int vest_feed_ic_rank_item_label_new = 0x7f08022a;
        public static final int vest_feed_ic_rank_item_label_soar = 0x7f08022b;
        public static final int vest_feed_ic_rank_list_one = 0x7f08022c;
        public static final int vest_feed_ic_rank_list_three = 0x7f08022d;
        public static final int vest_feed_ic_rank_list_two = 0x7f08022e;
        public static final int vest_ic_collect_delete = 0x7f08022f;
        public static final int vest_ic_collect_delete_unenable = 0x7f080230;
        public static final int vest_ic_collect_item_select = 0x7f080231;
        public static final int vest_ic_collect_item_unselect = 0x7f080232;
        public static final int vest_ic_collect_select_all = 0x7f080233;
        public static final int vest_ic_collect_unselect_all = 0x7f080234;
        public static final int vest_ic_ctr_back_black = 0x7f080235;
        public static final int vest_ic_ctr_back_white = 0x7f080236;
        public static final int vest_ic_ctr_close = 0x7f080237;
        public static final int vest_ic_ctr_close_line = 0x7f080238;
        public static final int vest_ic_ctr_dialog_close = 0x7f080239;
        public static final int vest_ic_ctr_item_arrow_right = 0x7f08023a;
        public static final int vest_ic_def_empty = 0x7f08023b;
        public static final int vest_ic_def_empty_dark = 0x7f08023c;
        public static final int vest_ic_def_error = 0x7f08023d;
        public static final int vest_ic_def_error_dark = 0x7f08023e;
        public static final int vest_ic_def_loading = 0x7f08023f;
        public static final int vest_ic_mine_vip = 0x7f080240;
        public static final int vest_ic_notify = 0x7f080241;
        public static final int vest_ic_play_play = 0x7f080242;
        public static final int vest_ic_player_full_screen = 0x7f080243;
        public static final int vest_ic_player_full_screen_cancel = 0x7f080244;
        public static final int vest_ic_player_full_screen_menu_up_arrow = 0x7f080245;
        public static final int vest_ic_rank_top_billboard = 0x7f080246;
        public static final int vest_ic_ranking_card_index_one = 0x7f080247;
        public static final int vest_ic_ranking_card_index_other = 0x7f080248;
        public static final int vest_ic_ranking_card_index_three = 0x7f080249;
        public static final int vest_ic_ranking_card_index_two = 0x7f08024a;
        public static final int vest_ic_round_check_box = 0x7f08024b;
        public static final int vest_ic_round_check_box_uncheck = 0x7f08024c;
        public static final int vest_ic_search_douyin_hot_search = 0x7f08024d;
        public static final int vest_ic_search_expert_recommendation = 0x7f08024e;
        public static final int vest_ic_search_favorites_rank_1 = 0x7f08024f;
        public static final int vest_ic_search_favorites_rank_10 = 0x7f080250;
        public static final int vest_ic_search_favorites_rank_2 = 0x7f080251;
        public static final int vest_ic_search_favorites_rank_3 = 0x7f080252;
        public static final int vest_ic_search_favorites_rank_4 = 0x7f080253;
        public static final int vest_ic_search_favorites_rank_5 = 0x7f080254;
        public static final int vest_ic_search_favorites_rank_6 = 0x7f080255;
        public static final int vest_ic_search_favorites_rank_7 = 0x7f080256;
        public static final int vest_ic_search_favorites_rank_8 = 0x7f080257;
        public static final int vest_ic_search_favorites_rank_9 = 0x7f080258;
        public static final int vest_ic_search_hot_rank_1 = 0x7f080259;
        public static final int vest_ic_search_hot_rank_10 = 0x7f08025a;
        public static final int vest_ic_search_hot_rank_2 = 0x7f08025b;
        public static final int vest_ic_search_hot_rank_3 = 0x7f08025c;
        public static final int vest_ic_search_hot_rank_4 = 0x7f08025d;
        public static final int vest_ic_search_hot_rank_5 = 0x7f08025e;
        public static final int vest_ic_search_hot_rank_6 = 0x7f08025f;
        public static final int vest_ic_search_hot_rank_7 = 0x7f080260;
        public static final int vest_ic_search_hot_rank_8 = 0x7f080261;
        public static final int vest_ic_search_hot_rank_9 = 0x7f080262;
        public static final int vest_ic_search_new_drama_preview = 0x7f080263;
        public static final int vest_ic_search_rank_title_new_end = 0x7f080264;
        public static final int vest_ic_search_rank_title_new_start = 0x7f080265;
        public static final int vest_ic_search_rank_title_soar_end = 0x7f080266;
        public static final int vest_ic_search_rank_title_soar_start = 0x7f080267;
        public static final int vest_ic_search_rising_rank_1 = 0x7f080268;
        public static final int vest_ic_search_rising_rank_10 = 0x7f080269;
        public static final int vest_ic_search_rising_rank_2 = 0x7f08026a;
        public static final int vest_ic_search_rising_rank_3 = 0x7f08026b;
        public static final int vest_ic_search_rising_rank_4 = 0x7f08026c;
        public static final int vest_ic_search_rising_rank_5 = 0x7f08026d;
        public static final int vest_ic_search_rising_rank_6 = 0x7f08026e;
        public static final int vest_ic_search_rising_rank_7 = 0x7f08026f;
        public static final int vest_ic_search_rising_rank_8 = 0x7f080270;
        public static final int vest_ic_search_rising_rank_9 = 0x7f080271;
        public static final int vest_ic_search_you_might_like = 0x7f080272;
        public static final int vest_ic_splash_logo = 0x7f080273;
        public static final int vest_ic_tab_collect_normal_day = 0x7f080274;
        public static final int vest_ic_tab_collect_normal_night = 0x7f080275;
        public static final int vest_ic_tab_collect_select_day = 0x7f080276;
        public static final int vest_ic_tab_mine_normal_day = 0x7f080277;
        public static final int vest_ic_tab_mine_normal_night = 0x7f080278;
        public static final int vest_ic_tab_mine_select_day = 0x7f080279;
        public static final int vest_ic_tab_recommend_nomal_day = 0x7f08027a;
        public static final int vest_ic_tab_recommend_select_day = 0x7f08027b;
        public static final int vest_ic_tab_theater_normal_day = 0x7f08027c;
        public static final int vest_ic_tab_theater_normal_night = 0x7f08027d;
        public static final int vest_ic_tab_theater_select_day = 0x7f08027e;
        public static final int vest_ic_theater_item_label_collect = 0x7f08027f;
        public static final int vest_ic_theater_item_label_hot = 0x7f080280;
        public static final int vest_ic_theater_item_label_new = 0x7f080281;
        public static final int vest_ic_theater_item_label_soar = 0x7f080282;
        public static final int vest_ic_theater_rank1 = 0x7f080283;
        public static final int vest_ic_theater_rank2 = 0x7f080284;
        public static final int vest_ic_theater_rank3 = 0x7f080285;
        public static final int vest_ic_theater_rank4 = 0x7f080286;
        public static final int vest_icon_share_default = 0x7f080287;
        public static final int vest_icon_vip_logo = 0x7f080288;
        public static final int vest_login_oneclick_button_bg = 0x7f080289;
        public static final int vest_login_oneclick_button_normal = 0x7f08028a;
        public static final int vest_login_oneclick_button_press = 0x7f08028b;
        public static final int vest_recharge_coin = 0x7f08028c;
        public static final int vest_shape_bg_bottom_dialog = 0x7f08028d;
        public static final int vest_shape_bg_btn_large_negative = 0x7f08028e;
        public static final int vest_shape_bg_btn_large_positive = 0x7f08028f;
        public static final int vest_shape_bg_btn_large_positive_p10 = 0x7f080290;
        public static final int vest_shape_bg_btn_vip = 0x7f080291;
        public static final int vest_shape_cover_place_holder = 0x7f080292;
        public static final int vest_text_cursor = 0x7f080293;
    }

    public static final class id {
        public static final int id_def_icon = 0x7f09016f;
        public static final int id_def_retry = 0x7f090170;
        public static final int id_def_tip = 0x7f090171;
    }

    public static final class integer {
        public static final int cover_info_share_design_inset = 0x7f0a0006;
        public static final int cover_info_share_design_mark = 0x7f0a0007;
        public static final int cover_info_share_design_size = 0x7f0a0008;
        public static final int cover_info_share_output_px = 0x7f0a0009;
    }

    public static final class layout {
        public static final int vest_layout_def_empty = 0x7f0c00ea;
        public static final int vest_layout_def_empty_dark = 0x7f0c00eb;
        public static final int vest_layout_def_error = 0x7f0c00ec;
        public static final int vest_layout_def_error_dark = 0x7f0c00ed;
        public static final int vest_layout_def_loading = 0x7f0c00ee;
        public static final int vest_layout_def_loading_dark = 0x7f0c00ef;
        public static final int vest_layout_web_def_empty = 0x7f0c00f0;
        public static final int vest_layout_web_def_error = 0x7f0c00f1;
        public static final int vest_layout_web_def_loading = 0x7f0c00f2;
    }

    public static final class raw {
        public static final int lottie_like = 0x7f0f0001;
        public static final int try_listen = 0x7f0f0003;
    }

    public static final class string {
        public static final int cover_info_ai_description = 0x7f100067;
        public static final int vest_account_deletion_notice = 0x7f1001ac;
        public static final int vest_onetime_update_notes = 0x7f1001ae;
        public static final int vest_str_coin_name = 0x7f1001af;
        public static final int vest_str_def_empty = 0x7f1001b0;
        public static final int vest_str_def_error = 0x7f1001b1;
        public static final int vest_str_def_loading = 0x7f1001b2;
        public static final int vest_str_def_retry = 0x7f1001b3;
        public static final int vest_teenager_check_notice = 0x7f1001b4;
        public static final int vest_teenager_check_tips = 0x7f1001b5;
        public static final int vest_teenager_desc = 0x7f1001b6;
    }

    public static final class style {
        public static final int UI = 0x7f11024c;
        public static final int UI_Btn = 0x7f11024d;
        public static final int UI_Btn_Large = 0x7f11024e;
        public static final int UI_Btn_Large_Negative = 0x7f11024f;
        public static final int UI_Btn_Large_Positive = 0x7f110250;
        public static final int UI_Btn_Middle = 0x7f110251;
        public static final int UI_Btn_Middle_Negative = 0x7f110252;
        public static final int UI_Btn_Middle_Positive = 0x7f110253;
        public static final int UI_Btn_Small = 0x7f110254;
        public static final int UI_Btn_Small_Negative = 0x7f110255;
        public static final int UI_Btn_Small_Positive = 0x7f110256;
        public static final int UI_Btn_Small_Positive_P10 = 0x7f110257;
        public static final int UI_ProgressBar = 0x7f110258;
    }

    public static final class styleable {
        public static final int[] ShortPlayCoverInfoView = {0x7f040119, 0x7f04011a, 0x7f04011b};
        public static final int ShortPlayCoverInfoView_coverInfoBottomRadius = 0x00000000;
        public static final int ShortPlayCoverInfoView_coverInfoCover = 0x00000001;
        public static final int ShortPlayCoverInfoView_coverInfoFloating = 0x00000002;
    }
}
