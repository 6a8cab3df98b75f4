/*
 * Supplies feed configuration: the sandbox flag is read once from host().getDG() when the object
 * initialises, page info comes from SensorTrack, and the agreement links and half-screen recharge
 * path are fixed strings.
 */
package com.torbedor.app.shortvideo.provider

import com.torbedor.app.host.api.host
import com.torbedor.app.shortvideo.init.track.SensorTrack
import com.torbedor.shortplay.feed.api.provider.IFeedCfgProvider

object FeedCfgProviderObj : IFeedCfgProvider {

    private val isSandbox =
        host().getDG() == 4

    override fun getTheaterNavKey(): String {
        return if (isSandbox) {
            "newstv"
        } else {
            "newstv"
        }
    }

    override fun getCurrentOnResumePageInfo(): Pair<String, String> {
        return SensorTrack.getCurrentOnResumePageInfo()
    }

    /**
     * Delegates to getTheaterNavKey, so both return the same key in either mode.
     */
    override fun getTheaterNavKeyReviewing(): String {
        return getTheaterNavKey()
    }

    override fun getUrlUserProtocol(): String {
        return "https://agreement.example/agreement-service/formal/free-playlet/99ea3a52-19e2-4f57-adc0-e6b9dbaa29b6.html"
    }

    override fun getUrlPrivacyAgreement(): String {
        return "https://agreement.example/agreement-service/formal/free-playlet/2ed36059-f5a9-4e86-854a-a05d5c7e06e1.html"
    }

    override fun getH5PathRechargeHalf(): String {
        return "/paid-playlet/newyimi/recharge-popup.html"
    }
}
