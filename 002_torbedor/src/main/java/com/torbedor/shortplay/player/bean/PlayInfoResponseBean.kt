/*
 * Holds the play-info response for a series. Body carries series fields, VIP, limit and collect
 * data, and the list of episodes. getExecuteListData turns the episodes into VideoItem objects for
 * playback: it picks a URL per episode, copies series-level fields into each item, and stops after
 * the first episode that cannot be played or is limited today. The index helpers then search such
 * VideoItem lists.
 */
package com.torbedor.shortplay.player.bean

import com.torbedor.common.business.delivery.bean.JingxuanResponseBean
import com.torbedor.readBasics.net.network.response.BaseResponse

class PlayInfoResponseBean : BaseResponse() {
    var body: Body? = null

    class Body {
        var vip: Vip? = null
        var id: Int = 0
        var name: String? = null
        var cover: String? = null
        var current_count: Int? = null
        var target_count: Int = 0
        var start_charge_point: Int = -1
        var complete_status: Int = -1
        var limit: Limit? = null
        var first_tag_id: String? = null
        var episode_list: MutableList<EpisodeItem>? = null
        var collect: Collect? = null


        /**
         * Only status 2 counts as complete; the default -1 reads as not complete.
         */
        fun isComplete(): Boolean {
            return complete_status == 2
        }


        fun isVIP(): Boolean {
            return vip != null && vip!!.is_vip
        }

        /**
         * Returns 0 for every body; collect only feeds the count below.
         */
        fun isCollected(): Int {
            return 0
        }

        fun collecNum(): Int {
            return if (collect == null) 0 else collect!!.count
        }
    }

    class EpisodeItem {
        var id: Int? = null
        var order: Int? = null
        var play_url: String? = null
        var play_url_265: String? = null
        var cover: String? = null
        var duration: Long = 0
        var introduce: String? = null
        var favor: Like? = null
        var valid: Int = 1
        var can_play: Int = 0
        var content_tag: MutableList<JingxuanResponseBean.Tag>? = null


        fun canPlay(): Boolean {
            return can_play == 1
        }


        fun isValid(): Boolean {
            return valid == 1
        }

        /**
         * Gives 1 or 0 because VideoItem.isLiked2 takes an Int; a missing favor gives 0.
         */
        fun isLiked(): Int {
            return if (favor != null && favor!!.status) 1 else 0
        }

        fun likeNum(): Int {
            return if (favor == null) 0 else favor!!.count
        }
    }

    class Like {
        var status: Boolean = false
        var count: Int = 0
    }

    class Collect {
        var count: Int = 0
    }

    class Limit {
        var limit_pre: Int = 0
        var limit_next: Int = 0
        var type: Int = 2
        var limit_count: Int = 0
        var hour: Int = 0
        var min: Int = 0
        var date_type: Int = 1
    }

    class Vip {
        var is_vip: Boolean = false
        var expire: Long = 0
    }


    /**
     * Scans from the end, so it returns the highest playable index. For example, flags [true,
     * true, false] give 1; an empty or fully blocked list gives -1.
     */
    fun getCanPlayVideoDataIndex(list: List<VideoItem>): Int {
        for (i in list.indices.reversed()) {
            if (list[i].isCanPlay) {
                return i
            }
        }
        return -1
    }

    /**
     * Compares order with episodeId, which getExecuteListData fills from item.order. Returns the
     * first match, or -1.
     */
    fun getIndexByOrder(order: Int, list: List<VideoItem>): Int {
        for (i in list.indices) {
            if (order == list[i].episodeId) {
                return i
            }
        }
        return -1
    }


    /**
     * Needs a body, an id above 0 and at least one episode.
     */
    val isDataValid: Boolean get() {
        return body != null &&
            body!!.id > 0 &&
            !body!!.episode_list.isNullOrEmpty()
    }

    /**
     * Returns null when body is missing or the episode list is null or empty; otherwise the list
     * has at least one item.
     */
    fun getExecuteListData(isSupportH265: Boolean): MutableList<VideoItem>? {
        val data = body ?: return null
        val episodeList = data.episode_list
        if (episodeList.isNullOrEmpty()) {
            return null
        }

        val size = episodeList.size

        val list = mutableListOf<VideoItem>()
        for (index in 0 until size) {
            val item = episodeList.get(index)
            val videoInfo: VideoItem
            // The H.265 URL is used only when it is supported and non-empty; h264Url below always
            // keeps play_url.
            if (isSupportH265 && !item.play_url_265.isNullOrEmpty()) {
                videoInfo = VideoItem(item.play_url_265)
            } else {
                videoInfo = VideoItem(item.play_url)
            }

            videoInfo.isSupportH265 = if (isSupportH265) 1 else 0
            videoInfo.h264Url = item.play_url
            videoInfo.playId = data.id
            // order, id and current_count are force-unwrapped, so a null in any of them throws
            // NullPointerException here.
            videoInfo.episodeId = item.order!!
            videoInfo.firstFrameUrl = item.cover
            videoInfo.coverUrl = data.cover
            videoInfo.title = data.name
            videoInfo.updateStatus = data.complete_status
            videoInfo.duration = item.duration
            // For example, order 3 gives "第3集".
            videoInfo.episodeName = "第${item.order}集"
            // Negative counts are clamped to 0.
            videoInfo.likeNum = maxOf(item.likeNum(), 0)
            videoInfo.isLiked2 = item.isLiked()
            videoInfo.collectNum = maxOf(data.collecNum(), 0)
            videoInfo.isCollected2 = data.isCollected()
            videoInfo.totalCount = data.current_count!!
            videoInfo.targetCount = data.target_count
            // An episode is playable when its chosen URL is non-empty or the user is VIP, so VIP
            // users also get episodes whose URL is empty.
            videoInfo.isCanPlay =
                !videoInfo.url.isNullOrEmpty() ||
                    data.isVIP()
            videoInfo.juJiId = item.id!!
            // valid == 2 marks an episode as limited for today, whereas isValid accepts only 1.
            videoInfo.isTodayLimit = item.valid == 2
            // Without a limit object, the item keeps VideoItem's own limit defaults.
            data.limit?.let {
                videoInfo.limitType = it.type
                videoInfo.limitPre = it.limit_pre
                videoInfo.limitCount = it.limit_count
            }
            item.introduce?.let {
                videoInfo.introduce = it
            }

            item.content_tag?.let {
                if (it.isNotEmpty()) {
                    // Tags are copied into a new ArrayList, and only when the list has entries.
                    videoInfo.setTags(ArrayList(it))
                }
            }

            list.add(videoInfo)
            // The episode that blocks is still added, so it becomes the last entry. For example,
            // if episode 4 of 5 has no URL and the user is not VIP, the list holds episodes 1–4.
            if (!videoInfo.isCanPlay || videoInfo.isTodayLimit) {
                // 遇到不能播放或今日受限的集后不再继续添加
                break
            }
        }

        // 标记最后一个可播放的集是否为当前更新的尾集
        if (!list.isNullOrEmpty()) {
            // If the last entry is playable it is the one checked; otherwise the one before it is
            // checked. For example, with entries 1–4, 4 blocked and current_count 3, entry 3 gets
            // isLastEposide true. A single blocked entry marks nothing.
            if (list.get(list.size - 1).isCanPlay) {
                val videoItem = list.get(list.size - 1)
                videoItem.isLastEposide = videoItem.episodeId == data.current_count
            } else {
                if (list.size >= 2) {
                    val videoItem = list.get(list.size - 2)
                    videoItem.isLastEposide = videoItem.episodeId == data.current_count
                }
            }
        }

        return list
    }


}
