package com.torbedor.eva.main.impl.provider

import android.app.Activity
import app.startup.PrivacyDialog
import com.torbedor.eva.main.api.provider.IPrivacyProvider
import com.torbedor.utils.NetwarnConfirm
import com.torbedor.utils.db.SPHelperTemp

/**
 * Privacy consent of the main module, kept where the host keeps it (NetwarnConfirm), so the
 * launcher's dialog and this one share one answer.
 */
class PrivacyProvider : IPrivacyProvider {

    override fun isPrivacyAgreed(): Boolean = NetwarnConfirm.isAgreePrivacyDialog()

    override fun setPrivacyAgreed(agreed: Boolean) {
        if (agreed) {
            NetwarnConfirm.clickPrivacyDialog()
            NetwarnConfirm.confirmNetConnect()
        } else {
            SPHelperTemp.getInstance().setBoolean(KEY_NET_WARN, false)
            NetwarnConfirm.sIsArgreePrivacy = false
        }
    }

    /** Network use needs the same consent as the privacy policy. */
    override fun isNetworkAllowed(): Boolean = NetwarnConfirm.isAllowNetConnect()

    override fun setNetworkAllowed(allowed: Boolean) {
        setPrivacyAgreed(allowed)
    }

    override fun getPrivacyDisagreedCount(): Int = SPHelperTemp.getInstance().getInt(KEY_DISAGREED_COUNT, 0)

    override fun setPrivacyDisagreedCount(count: Int) {
        SPHelperTemp.getInstance().setInt(KEY_DISAGREED_COUNT, count)
    }

    /**
     * The host's agreement dialog: agree (11) answers 1; reject (12) counts the refusal and
     * answers 2.
     */
    override fun showPrivacyDialog(activity: Activity, callback: IPrivacyProvider.Callback) {
        PrivacyDialog.showAgreementDialog(activity) { type, _ ->
            if (type == 11) {
                callback.onResult(1)
            } else {
                NetwarnConfirm.recordDisagreePrivacyDialog()
                setPrivacyDisagreedCount(getPrivacyDisagreedCount() + 1)
                callback.onResult(2)
            }
        }
    }

    companion object {
        const val KEY_NET_WARN = "net_warn_key"
        const val KEY_DISAGREED_COUNT = "privacy_disagreed_count"
    }
}
