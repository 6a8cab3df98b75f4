/*
 * Splash-screen contract from getSplashView: set up and load the ad, set its timeout, query click
 * and entry state.
 */
package com.torbedor.base.listener;

import android.content.Intent;

public interface ISplashView {

    void initAdManager();

    boolean isClickedAdv();

    void startNightAnim();

    void setAdTimeout(long time);

    boolean loadAd();

    boolean isEnterAd();

    void cancelAdlistener();

    Intent getIntent();
}
