package com.torbedor.eva.main.api.provider

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

/**
 * Compliance state of the app.
 */
interface IComplianceProvider : IProvider {

    /** true while the app runs the local compliance procedure (privacy not yet agreed); null if unknown. */
    fun isLocalComplianceProcedureOrNull(): Boolean?

    companion object {
        @JvmStatic
        fun getOrNull(): IComplianceProvider? = Router.getInstance().getService(IComplianceProvider::class.java)
    }
}
