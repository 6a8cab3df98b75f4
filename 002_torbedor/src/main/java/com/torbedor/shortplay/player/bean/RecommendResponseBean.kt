/*
 * Recommendation response: Body wraps a list of RecommendItem. Each item carries the series id,
 * cover, name, H.264 and H.265 play URLs, type, episode details, favor and collect counts and
 * flags, and clip URLs with a clip cover.
 */
package com.torbedor.shortplay.player.bean

import com.torbedor.readBasics.net.network.response.BaseResponse

class RecommendResponseBean : BaseResponse() {
    var body: Body? = null

    class Body {
        var list: MutableList<RecommendItem>? = null
    }

    class RecommendItem {
        var id: Int? = null
        var cover_url: String? = null
        var name: String? = null
        var play_url: String? = null
        var play_url_265: String? = null
        var type: Int = 1

        var episode_id: Int? = null
        var episode_cover: String? = null
        var episode_name: String? = null

        var favor_count: Int = 0
        var collect_count: Int = 0
        var favored: Boolean = false
        var collected: Boolean = false

        /**
         * Defaults to 1 when the response leaves it out; type defaults to 1 in the same way.
         */
        var episode_order: Int = 1

        var movie_clips_url_h264: String? = null
        var movie_clips_url_h265: String? = null
        var movie_clips_cover: String? = null
    }
}
