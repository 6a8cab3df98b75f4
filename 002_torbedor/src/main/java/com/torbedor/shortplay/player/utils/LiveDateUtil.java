package com.torbedor.shortplay.player.utils;

/**
 * Keys of the LiveDataBus channels the play page listens on.
 */
public class LiveDateUtil {
    /** PlayerBusBean of the first play and the first frame of a delivered episode. */
    public static final String PALYEROBSERVE = "palyerObserve";
    /** Intent of a delivery that arrives while the play page is on top (HoistManager). */
    public static final String TOUFANGOBSERVE = "toufangObserve";
}
