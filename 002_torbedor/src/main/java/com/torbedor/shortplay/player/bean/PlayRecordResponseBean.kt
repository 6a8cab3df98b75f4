/*
 * Play-record response; recordEposideId returns the first record's chapter_id as an Int.
 */
package com.torbedor.shortplay.player.bean

import com.torbedor.readBasics.net.network.response.BaseResponse

class PlayRecordResponseBean : BaseResponse() {
    class RecordBean {
        var chapter_id: String? = null
    }

    var body: MutableList<RecordBean>? = null
    /**
     * Falls back to 1 when body is empty, the id is empty, or parsing throws.
     */
    val recordEposideId: Any get() {
        try {
            if (body.isNullOrEmpty()) {
                return 1
            }

            if (body!!.get(0)!!.chapter_id.isNullOrEmpty()) {
                return 1
            }

            return body!!.get(0)!!.chapter_id!!.toInt()
        } catch (e: Exception) {
            return 1
        }

    }
}
