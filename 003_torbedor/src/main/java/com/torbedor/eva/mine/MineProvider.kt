package com.torbedor.eva.mine

import com.torbedor.app.shortplay.login.BuildConfig
import com.torbedor.eva.mine.ui.fragment.collect.CanEditFragment
import com.torbedor.eva.task.impl.repository.AdTaskRepository
import com.torbedor.shortplay.mine.api.provider.IMine
import com.torbedor.shortplay.mine.api.provider.IMineCfgProvider
import com.torbedor.utils.ZYPlatformUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The mine module's services: the welfare center's red point, back handling of its pages, and the
 * settings its login pages read.
 */
class MineProvider : IMine, IMineCfgProvider {

    /** Shown while the welfare center has video tasks for the account. */
    override fun getRedPointVisibleStatus(): Flow<Boolean> = AdTaskRepository.tasks.map { !it.isNullOrEmpty() }

    /** A mine page in edit mode leaves it on back. */
    override fun onBackPressed(): Boolean = CanEditFragment.exitEditMode()

    override fun getUrlUserProtocol(): String = ZYPlatformUtil.getProtocol()

    override fun getUrlPrivacyAgreement(): String = ZYPlatformUtil.getPrivacy()

    override fun getUmAppSecret(): String? = BuildConfig.UMENG_AUTH_SECRET
}
