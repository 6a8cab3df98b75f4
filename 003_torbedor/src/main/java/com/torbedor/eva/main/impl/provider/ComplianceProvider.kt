package com.torbedor.eva.main.impl.provider

import com.torbedor.eva.main.api.provider.IComplianceProvider
import com.torbedor.utils.NetwarnConfirm

/**
 * The app runs the local compliance procedure (basic mode) until the privacy policy is agreed.
 */
class ComplianceProvider : IComplianceProvider {

    override fun isLocalComplianceProcedureOrNull(): Boolean = !NetwarnConfirm.isAgreePrivacyDialog()
}
