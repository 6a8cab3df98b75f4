/*
 * Handle returned by showUnlockChapterWindow: a Bundle transact with a Callback, hide and expose
 * events, a takeOverBack query with a Bundle, and teardown, plus four string constants.
 */
package com.torbedor.base.listener;

import android.os.Bundle;

public interface IRewardVideoManager {

    String ACTION_VIP_LEVEL_UPDATE = "action_vip_level_update";
    String VIP_FIRST_BUY_PRICE = "vip_first_buy_price";
    String VIP_COUNT_DOWN_TIME = "vip_count_down_time";
    String VIP_COUNT_DOWN_FINISH = "vip_count_down_finish_flag";

    Bundle transact(Bundle input, Callback callback);

    void onAdHide();
    boolean takeOverBack(Bundle bundle);

    void onDestroy();
    void onAdExpose();
}
