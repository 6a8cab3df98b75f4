package com.torbedor.shortplay.player.ui

/**
 * Posted on LiveDateUtil.PALYEROBSERVE when an episode starts ("getpaly") and when its first frame
 * shows ("fistframeplay"); status is "success" or "fail", msg the reason of a failure.
 */
class PlayerBusBean(var type: String?, var status: String?, var msg: String?)
