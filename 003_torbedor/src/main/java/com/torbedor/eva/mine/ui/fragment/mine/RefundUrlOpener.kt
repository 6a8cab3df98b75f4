/*
 * When invoked, opens the refund URL from the current UI tab data as an H5 page, doing nothing if
 * the data is not UI or the URL is null or empty.
 */
package com.torbedor.eva.mine.ui.fragment.mine

import com.torbedor.eva.web.api.IWebProvider

/**
 * 打开退款链接
 */
internal class RefundUrlOpener(private val owner: MineFragment) : () -> Unit {

    override fun invoke() {
        val refundUrl = (owner.mineViewModel.mineDataLiveData.value as? MineTabData.UI)?.refundUrl
        if (refundUrl.isNullOrEmpty()) return
        val qxRelated = true
        IWebProvider.insOrNull()?.startToH5(refundUrl, qxRelated = qxRelated)
    }
}
