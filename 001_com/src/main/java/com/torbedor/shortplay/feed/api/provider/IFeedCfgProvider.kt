package com.torbedor.shortplay.feed.api.provider

/**
 * Host settings the feed module reads.
 */
interface IFeedCfgProvider {

    fun getTheaterNavKey(): String

    fun getTheaterNavKeyReviewing(): String

    /** (page, page type) of the page last resumed. */
    fun getCurrentOnResumePageInfo(): Pair<String, String>

    fun getUrlUserProtocol(): String

    fun getUrlPrivacyAgreement(): String

    /** A path only, with no host part. */
    fun getH5PathRechargeHalf(): String
}
