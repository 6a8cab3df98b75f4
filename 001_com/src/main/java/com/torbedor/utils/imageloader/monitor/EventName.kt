/*
 * Constant names and labels for image-loading monitoring events. Names ending in an underscore are
 * prefixes, and the shown request listener appends a type suffix to the failure prefix.
 */
package com.torbedor.utils.imageloader.monitor

class EventName {
    companion object {
        // 按类型,成功率上报
        const val PIC_REQ_LOCAL_SUCC_TOTAL_COUNT = "pic_req_local_succ_count_"
        const val PIC_REQ_LOCAL_SUCC_TOTAL_TIME = "pic_req_local_succ_time_"
        const val PIC_REQ_NET_SUCC_TOTAL_COUNT = "pic_req_net_succ_count_"
        const val PIC_REQ_NET_SUCC_TOTAL_TIME = "pic_req_net_succ_time_"

        const val REPORT_RE_REQ = "report_re_req"

        //耗时上报
        const val PIC_NET_COST = "pic_net_cost"
        //错误上报
        const val REPORT_PIC_REQUEST_FAIL_P = "pic_request_fail_p_"

        /**
         * Failure-category labels produced by the request listener's exception classification;
         * REQ_FAIL_OTHER is the fallback when no known message prefix matches.
         */
        const val REQ_FAIL_NET = "网络"
        const val REQ_FAIL_DECODE = "解码"
        const val REQ_FAIL_OTHER = "其他"
    }
}
