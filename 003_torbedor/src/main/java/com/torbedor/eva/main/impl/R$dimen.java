/*
 * Maps dimension names to fixed int identifiers in the same way as the color table. Every value
 * here begins with 0x7305 rather than 0x7304, so no dimension id can equal a color id. Like the
 * colors, these static final literals are copied into callers at compile time.
 */
package com.torbedor.eva.main.impl;

public final class R$dimen {

  private R$dimen() {
  }

  public static final int dp_1=0x73050002;

  public static final int dp_10=0x73050003;

  public static final int dp_11=0x73050004;

  public static final int dp_12=0x73050005;

  public static final int dp_13=0x73050006;

  public static final int dp_14=0x73050007;

  public static final int dp_15=0x73050008;

  public static final int dp_16=0x73050009;

  public static final int dp_17=0x7305000A;

  public static final int dp_18=0x7305000B;

  public static final int dp_19=0x7305000C;

  /**
   * Ids follow the string order of the names, not the number inside them: dp_19 is 0x7305000C and
   * dp_2 follows at 0x7305000D.
   */
  public static final int dp_2=0x7305000D;

  public static final int dp_20=0x7305000E;

  public static final int dp_22=0x7305000F;

  public static final int dp_23=0x73050010;

  public static final int dp_24=0x73050011;

  public static final int dp_25=0x73050012;

  public static final int dp_26=0x73050013;

  public static final int dp_28=0x73050014;

  public static final int dp_3=0x73050015;

  public static final int dp_30=0x73050016;

  public static final int dp_31=0x73050017;

  public static final int dp_34=0x73050018;

  public static final int dp_36=0x73050019;

  /**
   * 0x7305001A is skipped between dp_36 and dp_38, and 0x73050025 between dp_8 and dp_9, so these
   * ids are not contiguous.
   */
  public static final int dp_38=0x7305001B;

  public static final int dp_4=0x7305001C;

  public static final int dp_40=0x7305001D;

  public static final int dp_44=0x7305001E;

  public static final int dp_5=0x7305001F;

  public static final int dp_55=0x73050020;

  public static final int dp_6=0x73050021;

  public static final int dp_60=0x73050022;

  public static final int dp_7=0x73050023;

  public static final int dp_8=0x73050024;

  public static final int dp_9=0x73050026;

  public static final int main_tab_height=0x7305002B;

  public static final int vest_dimen_def_retry_width=0x73050039;

  public static final int vest_dimen_width_cover_stroke=0x7305003A;
}
