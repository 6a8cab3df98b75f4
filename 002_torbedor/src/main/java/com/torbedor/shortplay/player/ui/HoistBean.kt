package com.torbedor.shortplay.player.ui

import com.torbedor.shortplay.player.bean.PlayInfoResponseBean

/**
 * The "body" of a delivery (EXTRA_BASEINFO) as the play page reads it: the delivered drama and
 * its one episode, typed like the episode list.
 */
class HoistBean {
    var shortplay_id: Int? = null
    var shortplay_name: String? = null
    var cover: String? = null
    var complete_status: Int? = null
    var start_charge_point: Int? = null
    var current_count: Int? = null
    var target_count: String? = null
    var click_time: String? = null
    var episode: PlayInfoResponseBean.EpisodeItem? = null
    var collect: PlayInfoResponseBean.Collect? = null
    var vip: PlayInfoResponseBean.Vip? = null
}
