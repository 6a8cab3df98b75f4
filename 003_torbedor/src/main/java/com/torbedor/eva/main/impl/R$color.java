/*
 * Maps color names to fixed int identifiers so callers can refer to a color by field name instead
 * of by number. The class holds no state and has no behavior beyond these constants. Every value
 * begins with 0x7304, only the low 16 bits tell fields apart, and no two fields here share a
 * value. Each field is a static final int set from a literal, so Java copies the number into every
 * class that reads it at compile time. A changed value therefore reaches callers only once they
 * are recompiled.
 */
package com.torbedor.eva.main.impl;

/**
 * Declared final with a private constructor, so the type can be neither subclassed nor
 * instantiated and serves purely as a holder of static fields.
 */
public final class R$color {

  /**
   * Private and empty, so no code outside this class can create an instance, and nothing inside
   * calls it.
   */
  private R$color() {
  }

  /**
   * The name is used as written. Its low half, 0x0002, is the smallest entry number in this class,
   * and no field here takes 0x0003.
   */
  public static final int EB5E2F=0x73040002;

  /**
   * Low halves skip numbers: black takes 0x0004 and black_1 takes 0x0006, so a lookup with
   * 0x73040005 matches no field in this class.
   */
  public static final int black=0x73040004;

  public static final int black_1=0x73040006;

  public static final int choose_episodes_collect_color=0x7304000D;

  public static final int coin_task_stay_text1=0x7304000E;

  public static final int coin_task_stay_text2=0x7304000F;

  public static final int colorAccent=0x73040013;

  public static final int colorPrimaryDark=0x73040015;

  /**
   * A field's name does not set its value; the number comes solely from the literal on the right,
   * whatever digits the name contains.
   */
  public static final int color_111111=0x7304001B;

  public static final int color_1A1A1A=0x7304001D;

  public static final int color_1A222222=0x7304001E;

  public static final int color_222222=0x73040021;

  public static final int color_26ffffff=0x73040022;

  public static final int color_40ffffff=0x73040025;

  public static final int color_4D000000=0x73040028;

  public static final int color_50_333=0x73040029;

  public static final int color_59ffffff=0x7304002A;

  public static final int color_99000000=0x73040038;

  public static final int color_99ffffff=0x73040039;

  public static final int color_A6222222=0x7304003A;

  public static final int color_E4E4E4=0x73040041;

  public static final int color_F64637=0x73040044;

  public static final int color_FF6D00=0x73040049;

  public static final int color_ffffff=0x73040068;

  /**
   * color_ffffff holds 0x0068 but is followed by this field at 0x005F, so field order here is not
   * numeric order and code must not assume the ids grow down the list.
   */
  public static final int color_e35f37=0x7304005F;

  public static final int color_middle=0x73040070;

  public static final int color_selections_title=0x73040075;

  public static final int color_theme=0x73040087;

  public static final int color_white=0x7304008C;

  public static final int dark_80_transparent_color=0x7304008E;

  public static final int item_h1_text_color=0x73040099;

  public static final int item_h2_text_color=0x7304009A;

  public static final int item_h3_text_color=0x7304009B;

  public static final int item_h4_text_color=0x7304009C;

  public static final int primary_light=0x730400A7;

  public static final int ripple_material_dark=0x730400A9;

  public static final int ripple_material_light=0x730400AA;

  public static final int selector_tab_text_night_color=0x730400AB;

  public static final int transparent=0x730400AE;

  public static final int transparent65=0x730400AF;

  public static final int transparent95=0x730400B0;

  public static final int transparent99=0x730400B1;

  public static final int transparent_80_color=0x730400B2;

  /**
   * From here through vest_color_warn, the low halves rise by exactly one per field from 0x00B6 to
   * 0x00EA with no gaps. A hand-added color given a number in that span would collide with an
   * existing id.
   */
  public static final int vest_color_accent=0x730400B6;

  public static final int vest_color_accent_59=0x730400B7;

  public static final int vest_color_accent_80=0x730400B8;

  public static final int vest_color_accent_cc=0x730400B9;

  public static final int vest_color_accent_p10=0x730400BA;

  public static final int vest_color_accent_p7=0x730400BB;

  public static final int vest_color_background_card_gray=0x730400BC;

  public static final int vest_color_background_card_white=0x730400BD;

  public static final int vest_color_background_gray=0x730400BE;

  public static final int vest_color_background_mask=0x730400BF;

  public static final int vest_color_background_toast=0x730400C0;

  public static final int vest_color_cover_place_holder=0x730400C1;

  public static final int vest_color_cover_place_holder_dark=0x730400C2;

  public static final int vest_color_cover_stroke=0x730400C3;

  public static final int vest_color_cover_stroke_dark=0x730400C4;

  public static final int vest_color_div=0x730400C5;

  public static final int vest_color_div_p10=0x730400C6;

  public static final int vest_color_div_p5=0x730400C7;

  public static final int vest_color_link=0x730400C8;

  /**
   * Callers reference the constant by name, so renaming a field breaks each caller at compile time
   * while the number itself stays the same.
   */
  public static final int vest_color_recommend_rank_collect_rank_label_text=0x730400C9;

  public static final int vest_color_recommend_rank_hot_rank_label_text=0x730400CA;

  public static final int vest_color_recommend_rank_new_rank_label_text=0x730400CB;

  public static final int vest_color_recommend_rank_soar_rank_label_text=0x730400CC;

  public static final int vest_color_search_rank_border_collect=0x730400CD;

  public static final int vest_color_search_rank_border_hot=0x730400CE;

  public static final int vest_color_search_rank_border_new=0x730400CF;

  public static final int vest_color_search_rank_border_soar=0x730400D0;

  public static final int vest_color_search_rank_item_label_collect=0x730400D1;

  public static final int vest_color_search_rank_item_label_hot=0x730400D2;

  public static final int vest_color_search_rank_item_label_new=0x730400D3;

  public static final int vest_color_search_rank_item_label_soar=0x730400D4;

  public static final int vest_color_search_rank_title_collect=0x730400D5;

  public static final int vest_color_search_rank_title_hot=0x730400D6;

  public static final int vest_color_search_rank_title_new=0x730400D7;

  public static final int vest_color_search_rank_title_soar=0x730400D8;

  public static final int vest_color_success=0x730400D9;

  public static final int vest_color_text_black_level_1=0x730400DA;

  public static final int vest_color_text_black_level_2=0x730400DB;

  public static final int vest_color_text_black_level_3=0x730400DC;

  public static final int vest_color_text_black_level_4=0x730400DD;

  public static final int vest_color_text_black_level_5=0x730400DE;

  public static final int vest_color_text_white_level_1=0x730400DF;

  public static final int vest_color_text_white_level_2=0x730400E0;

  public static final int vest_color_text_white_level_3=0x730400E1;

  public static final int vest_color_text_white_level_4=0x730400E2;

  public static final int vest_color_theater_element_collect_rank_label_text=0x730400E3;

  public static final int vest_color_theater_element_hot_rank_label_text=0x730400E4;

  public static final int vest_color_theater_element_new_rank_label_text=0x730400E5;

  public static final int vest_color_theater_element_soar_rank_label_text=0x730400E6;

  public static final int vest_color_try_watch_count_down_progress_color=0x730400E7;

  public static final int vest_color_vip_btn_end_color=0x730400E8;

  public static final int vest_color_vip_btn_start_color=0x730400E9;

  public static final int vest_color_warn=0x730400EA;

  /**
   * After vest_color_warn at 0x00EA the sequence jumps to 0x00ED, leaving 0x00EB and 0x00EC unused
   * by any field here.
   */
  public static final int vest_selector_tab_text_day_color=0x730400ED;

  /**
   * From 0x00EE through 0x010F the low halves again rise by one per field with no gaps.
   */
  public static final int vevod_more_dialog_layer_item_title_color=0x730400EE;

  public static final int vevod_play_complete_background=0x730400EF;

  public static final int vevod_video_feed_item_header_follow_color=0x730400F0;

  public static final int vod_color_accent=0x730400F1;

  public static final int vod_color_accent_p10=0x730400F2;

  public static final int vod_color_text_black_level_1=0x730400F3;

  public static final int vod_color_text_black_level_2=0x730400F4;

  public static final int vod_color_text_black_level_3=0x730400F5;

  public static final int vod_color_text_black_level_4=0x730400F6;

  public static final int vod_color_text_white_level_1=0x730400F7;

  public static final int vod_color_text_white_level_2=0x730400F8;

  public static final int vod_color_text_white_level_3=0x730400F9;

  public static final int vod_color_text_white_level_4=0x730400FA;

  public static final int white=0x730400FB;

  public static final int white_10=0x730400FC;

  public static final int white_35=0x730400FD;

  public static final int white_65=0x730400FE;

  public static final int yellow_1=0x730400FF;

  public static final int zyvod_color_000000=0x73040100;

  public static final int zyvod_color_00000000=0x73040101;

  public static final int zyvod_color_14ffffff=0x73040102;

  public static final int zyvod_color_1A222222=0x73040103;

  public static final int zyvod_color_222222=0x73040104;

  public static final int zyvod_color_26ffffff=0x73040105;

  public static final int zyvod_color_40ffffff=0x73040106;

  public static final int zyvod_color_4D000000=0x73040107;

  public static final int zyvod_color_59ffffff=0x73040108;

  public static final int zyvod_color_66000000=0x73040109;

  public static final int zyvod_color_80ffffff=0x7304010A;

  public static final int zyvod_color_99ffffff=0x7304010B;

  public static final int zyvod_color_A6222222=0x7304010C;

  public static final int zyvod_color_A6ffffff=0x7304010D;

  public static final int zyvod_color_ffffff=0x7304010E;

  /**
   * This is the largest id in the class. Any new field needs a low half not already listed above
   * to keep every value distinct.
   */
  public static final int zyvod_color_white_15=0x7304010F;
}
