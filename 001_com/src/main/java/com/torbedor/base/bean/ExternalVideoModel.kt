/*
 * Video item that extends VideoModel with playback, pricing, trial, grouping and compliance
 * fields, and answers the episode accessors from collectionInfo. copy() builds a new instance
 * through the constructor, so the base VideoModel state is created anew, and then copies a chosen
 * subset of the extra fields. update() overwrites this instance in place from another model. The
 * two methods do not carry the same fields. For example, update transfers seekTo, needSeek and
 * sharedCount, which copy leaves at their defaults.
 */
package com.torbedor.base.bean

import com.torbedor.app.vod.scene.data.model.Collect
import com.torbedor.app.vod.scene.data.model.CollectionInfo
import com.torbedor.app.vod.scene.data.model.Favor
import com.torbedor.app.vod.scene.data.model.VideoModel

/**
 * Several VideoModel constructor slots get fixed null, 0 or false values here. groupType and
 * isFirstInGroup implement members inherited from the interfaces.
 */
class ExternalVideoModel(
    vid: String = "",
    cover: String = "",
    url: String = "",
    desc: String? = "",
    duration: Long = 0,
    favor: Favor? = null,
    collect: Collect? = null,
    videoWidth: Int = 0,
    videoHeight: Int = 0,
    collectionInfo: CollectionInfo? = null,
    var expireTime: Long = 0,
    val isVideoMockShortPlay: Boolean = false,
    var isVideoPreview: Boolean = false,
    var isExposedPlayNameCover: Boolean = false,
    override var groupType: GroupTyp = GroupTyp.OLDER,
    override var isFirstInGroup: Boolean = false
) : VideoModel(vid, cover, url, desc, duration, favor, collect, null, 0, videoWidth, videoHeight, null, collectionInfo, null, false, null), IEpisodesItemData, GroupAble {

    var seekTo: Long = 0
    var juJiId: Int? = null
    var needSeek: Boolean = false
    var juJiName: String? = null
    var canPlay = 0
    var price = 0
    var isOverride: Boolean = false
    var watchDuration: Long = 0     // 观看时长
    var valid: Int = 1
    var tryType: Int = 0
    var tryDuration: Int = 0
    var collectionTryType: Int = 0
    var priceRmb: Float = 0F
    var chainId: String? = ""
    var feeModel: Int = 0
    var onlineStatus: Int = 0
    var unlockType: Int = 0 // 解锁方式
    var isPermanentAsset: Boolean = false
    var vip: Vip? = null
    var watchProgress: Long = 0 // 观看进度
    var contentTag: MutableList<ContentTag>? = null
    var squareCoverUrl: String? = null
    var movieClipsIcon: String? = null
    var isPlayEnd: Boolean = false

    /** 展示时长（毫秒）。 */
    var recordDisplayDurationMs: Long? = null

    /** 剧集分区标签数据。 */
    var sectionTag: SectionTagInfo? = null

    var complianceInfo: ShortPlayComplianceInfo = ShortPlayComplianceInfo()

    var sharedCount: Int = 0
    /**
     * Order rendered as text, so it reads "-1" when collectionInfo or its order is null.
     */
    val episodesJuJiName get() = getEpisodesOrder().toString()

    enum class GroupTyp {
        TODAY, YESTERDAY, LAST_WEEK, OLDER
    }

    fun copy(): ExternalVideoModel {
        // 先保证 VideoModel 内容新创建一份
        val model = ExternalVideoModel(vid, cover, url, desc, duration, favor, collect, 0, 0, collectionInfo, expireTime, isVideoMockShortPlay, false, false, groupType, isFirstInGroup)
        // 在保证 VideoModel 可以正确被copy 才copy 外部数据
        model.canPlay = canPlay
        model.price = price
        model.valid = valid
        model.priceRmb = priceRmb
        model.juJiId = juJiId
        model.juJiName = juJiName
        model.isPermanentAsset = isPermanentAsset
        model.watchDuration = watchDuration
        model.feeModel = feeModel
        model.onlineStatus = onlineStatus
        model.tryType = tryType
        model.tryDuration = tryDuration
        model.collectionTryType = collectionTryType
        // Plain assignment, so the copy and the source hold the same ShortPlayComplianceInfo
        // object.
        model.complianceInfo = complianceInfo
        // 保留 recordDisplayDurationMs，避免 copy 后丢失。
        model.recordDisplayDurationMs = recordDisplayDurationMs
        return model
    }

    fun update(updateVideoModel: ExternalVideoModel) {
        recordDisplayDurationMs = updateVideoModel.recordDisplayDurationMs
        // Must run before collectionInfo is replaced at the end of this method, because it
        // compares this model's current playId. With old and new playId both "a", the two infos
        // are merged. With "a" and "b", or with a blank old playId, the incoming info replaces the
        // old one wholesale.
        complianceInfo = if (collectionInfo?.playId?.isNotBlank() == true && collectionInfo?.playId == updateVideoModel.collectionInfo?.playId) {
            complianceInfo.mergeIncoming(updateVideoModel.complianceInfo)
        } else {
            updateVideoModel.complianceInfo
        }
        vid = updateVideoModel.vid
        cover = updateVideoModel.cover
        url = updateVideoModel.url
        desc = updateVideoModel.desc
        duration = updateVideoModel.duration
        favor = updateVideoModel.favor
        collect = updateVideoModel.collect
        this.collectionInfo = updateVideoModel.collectionInfo
        canPlay = updateVideoModel.canPlay
        price = updateVideoModel.price
        priceRmb = updateVideoModel.priceRmb
        valid = updateVideoModel.valid
        juJiId = updateVideoModel.juJiId
        juJiName = updateVideoModel.juJiName
        isPermanentAsset = updateVideoModel.isPermanentAsset
        // Unlike copy, update also carries seek state, sharedCount and the grouping fields. It
        // does not touch videoWidth, videoHeight, vip, watchProgress or contentTag.
        needSeek = updateVideoModel.needSeek
        seekTo = updateVideoModel.seekTo
        watchDuration = updateVideoModel.watchDuration
        feeModel = updateVideoModel.feeModel
        sharedCount = updateVideoModel.sharedCount
        groupType = updateVideoModel.groupType
        isFirstInGroup = updateVideoModel.isFirstInGroup
        onlineStatus = updateVideoModel.onlineStatus
        expireTime = updateVideoModel.expireTime

        tryType = updateVideoModel.tryType
        tryDuration = updateVideoModel.tryDuration
        collectionTryType = updateVideoModel.collectionTryType
    }

    override fun getEpisodesOrder(): Int {
        // Returns -1 when there is no collectionInfo or its order is null.
        return collectionInfo?.order ?: -1
    }

    override fun getEpisodesPlayId(): String {
        // Returns an empty string when collectionInfo or its playId is missing.
        return collectionInfo?.playId ?: ""
    }

    fun getEpisodesPlayName(): String {
        return collectionInfo?.playName ?: ""
    }
}
