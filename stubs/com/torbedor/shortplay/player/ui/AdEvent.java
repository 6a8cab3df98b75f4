// Stand-in for the ad SDK's event names that come back through the ad position callbacks.
package com.torbedor.shortplay.player.ui;

public class AdEvent {
    public static final String AD_SHOW = "ad_show";
    public static final String AD_CLICK = "ad_click";
    public static final String AD_USER_DISMISS = "ad_user_dismiss";
}
