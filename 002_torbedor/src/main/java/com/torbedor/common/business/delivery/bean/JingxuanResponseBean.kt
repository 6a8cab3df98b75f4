/*
 * Models a paged short-play feed response and turns it into player VideoItem objects. Body carries
 * page_info for paging and a list of ShortPlay groups, of which only the first group's short_plays
 * are converted. hasMoreData and pageInfo read the paging state, and getExecuteListData builds one
 * VideoItem per ShortPlayItem. The URL, like counts, like flags and episode fields all come from
 * each item's read_progress_episode rather than the item's own top-level fields.
 */
package com.torbedor.common.business.delivery.bean

import android.text.TextUtils
import com.torbedor.readBasics.net.network.response.BaseResponse
import com.torbedor.shortplay.player.bean.VideoItem

class JingxuanResponseBean : BaseResponse() {
    var body: Body? = null

    class Body {
        var page_info: PageInfo? = null
        var list: List<ShortPlay>? = null
    }

    class PageInfo {
        var have_next_page = false
        var current_page: Int = 0
        var current_cursor: Int = 0
        var start_cursor: Int = 0
    }

    class ShortPlay {
        var short_plays: List<ShortPlayItem>? = null
    }

    class ShortPlayItem {
        var id: Int? = null
        var short_play_name: String? = null
        var cover_url: String? = null
        var first_chapter_url: String? = null
        var movie_clips_cover: String? = null
        var movie_clips_url_h264: String? = null
        var movie_clips_url_h265: String? = null
        var complete_status: Int = 0
        var current_count: Int = 0
        var favor_count: Int = 0
        var collect_count: Int = 0
        var favored: Boolean = false
        var collected: Boolean = false
        var limit: Limit? = null
        var read_progress_episode: CurPlayItem? = null

        /**
         * Maps the episode's favored flag to 1 or 0; a missing read_progress_episode gives 0, and
         * the item-level favored field is not consulted.
         */
        val isLiked: Int
            get() = if (read_progress_episode?.favored == true) 1 else 0

        val isCollected: Int
            get() = if (read_progress_episode?.collected == true) 1 else 0

    }

    class Limit {
        var type: Int = 0
        var limit_count: Int = 0
        var limit_pre: Int = 0
        var limit_next: Int = 0
        var date_type: Int = 1
        var min: Int = 0
        var hour: Int = 0
    }

    class CurPlayItem {
        var episode_id: Int? = null
        var episode_cover: String? = null
        var episode_order: Int = 1
        var chapter_url: String? = null
        var chapter_url_265: String? = null
        var favor_count: Int = 0
        var collect_count: Int = 0
        var favored: Boolean = false
        var collected: Boolean = false
        var introduce: String? = null
        var content_tag: List<Tag>? = null
    }

    class Tag {
        var tag_value: String? = null
    }

    /**
     * Yields false when body or page_info is absent, so a malformed response ends paging.
     */
    fun hasMoreData(): Boolean {
        return body?.page_info?.have_next_page == true
    }

    val pageInfo: PageInfo? get() {
        return body?.page_info
    }

    /**
     * Returns null when body, its list or the first group's short_plays is missing or empty;
     * otherwise returns the converted items, which may be an empty list.
     */
    fun getExecuteListData(isSupportH265: Boolean): List<VideoItem>? {
        val list = body?.list
        val isExc = (list == null || list.isEmpty())

        if (body == null || isExc) {
            return null
        } else if (body?.list == null || body?.list!![0].short_plays == null || body?.list!![0].short_plays!!.isEmpty()) {
            return null
        }
        val videoList = ArrayList<VideoItem>()
        val short_plays = body?.list!![0].short_plays

        if (short_plays != null) {
            var index = 0
            short_plays.forEach { item: ShortPlayItem ->
                val videoItem = if (isSupportH265) {
                    if (item.read_progress_episode?.chapter_url_265.isNullOrEmpty()) {
                        VideoItem(item.read_progress_episode?.chapter_url)
                    } else {
                        VideoItem(item.read_progress_episode?.chapter_url_265)
                    }
                } else {
                    VideoItem(item.read_progress_episode?.chapter_url)
                }
                videoItem.setIsSupportH265(if (isSupportH265) 1 else 0)
                // The H.264 URL is stored whichever URL was chosen above.
                videoItem.setH264Url(item.read_progress_episode?.chapter_url)
                // Because forEach is inline, this returns from getExecuteListData itself:
                // conversion stops at the first item with no URL, so an empty URL on the third
                // item yields a list of two.
                if(videoItem.getUrl().isNullOrEmpty()){
                    return videoList;
                }
                // Requires id, episode_order, favor_count, collect_count and episode_id to be
                // present; the non-null assertions throw NullPointerException otherwise.
                videoItem.setPlayId(item.id!!)
                videoItem.setEpisodeId(item.read_progress_episode?.episode_order!!)
                // Index counts only converted items, starting at 0.
                videoItem.setIndex(index++)

                videoItem.setFirstFrameUrl(item.read_progress_episode?.episode_cover)
                videoItem.setCoverUrl(item.cover_url)
                videoItem.setUpdateStatus(item.complete_status)
                videoItem.setTitle(item.short_play_name)
                // Builds the label around episode_order, so order 3 gives "第3集".
                videoItem.setEpisodeName("第" + item.read_progress_episode?.episode_order + "集")
                // Negative counts are clamped to 0.
                videoItem.setLikeNum(Math.max(item.read_progress_episode?.favor_count!!, 0))
                videoItem.setIsLiked2(item.isLiked)
                videoItem.setCollectNum(Math.max(item.read_progress_episode?.collect_count!!, 0))
                videoItem.setIsCollected2(item.isCollected)
                videoItem.setTotalCount(item.current_count)
                videoItem.setCanPlay(true)
                // Marks the last episode when episode_order equals current_count, for example 10
                // of 10.
                videoItem.setLastEposide(videoItem.getEpisodeId() == item.current_count)
                videoItem.setJuJiId(item.read_progress_episode?.episode_id!!)
                // Only type, limit_pre and limit_count are copied, and only when limit is present.
                item.limit?.run {
                    videoItem.setLimitType(type)
                    videoItem.setLimitPre(limit_pre)
                    videoItem.setLimitCount(limit_count)
                }
                // An introduce string or tag list is set only when it is non-empty; the tags are
                // copied into a new ArrayList.
                item.read_progress_episode?.run {
                    introduce?.apply {
                        if (!TextUtils.isEmpty(this))
                            videoItem.setIntroduce(this)
                    }
                }
                item.read_progress_episode?.run {
                    content_tag?.apply {
                        if (this.isNotEmpty())
                            videoItem.setTags(ArrayList(this))
                    }
                }
                videoList.add(videoItem)
            }
        }
        return videoList
    }

}
