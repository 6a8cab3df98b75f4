/*
 * Player contract at PATH: opens the play page for an int id and where plus extras, and returns a
 * ReadTimeBean.
 */
package com.torbedor.base.router;

import android.os.Bundle;

import com.torbedor.base.bean.ReadTimeBean;

public interface IPlayerProvider extends IScalableProvider {
    String PATH = "/plugin/pluginwebdiff_player_shortplay/player/PlayerProviderImpl";
    void gotoPlayPage(int id,int where,Bundle bundle);
    ReadTimeBean getReadTime();
}
